// Stand-in for Forge's ExistingFileHelper: checks that files generated data names exist (accepts all here).
package net.minecraftforge.common.data;

public class ExistingFileHelper {
}
