// Stand-in for GeckoLib's BakedGeoModel: a loaded model (nothing is loaded or drawn).
package software.bernie.geckolib.cache.object;

public class BakedGeoModel {
}
