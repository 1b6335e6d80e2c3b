// Stand-in for GuideME's ItemIndex: the index of a guide's pages by item.
package guideme.indices;

public class ItemIndex {
}
