/*
 * Holds the root and detail values that MixedRowAdapter hands to a TreePanel.
 */
package app.drill;

public final class TreeRow
{
	public TreeNode root; // corresponding tree
	public androidx.appcompat.app.p0 detail;
}
