/*
 * A general tree node holding a value, a parent link and a child list; addChild links both
 * directions and records the given index as position.
 */
package app.drill;

import java.util.ArrayList;

public final class TreeNode {
	public TreeNode parent;
	public ArrayList children;
	public int index = 0;
	public int state = 0;
	public int flags = 0;
	public int kind = 0;
	public int order;
	public int position = 0;
	public Object value;
	public int level = 0;
	public String label;
	
	/**
	 * A childless node counts as 1, so a root with two leaf children plus one child that holds
	 * three leaves returns 5.
	 */
	public final int countLeaves() {
		ArrayList list = this.children;
		if (list.size() != 0) {
			int sum = 0;
			for (int i = 0, size = list.size(); i < size; i++) {
				sum = sum + (((TreeNode) list.get(i)).countLeaves());
			}
			return sum;
		}
		return 1;
	}

	public final void addChild(TreeNode node, int index) {
		node.parent = this;
		node.position = index;
		this.children.add(node);
	}

	public TreeNode(Object value) {
		this.index = 0;
		this.state = 0;
		this.flags = 0;
		this.kind = 0;
		this.position = 0;
		this.level = 0;
		this.value = value;
		this.children = new ArrayList();
	}
	
	public TreeNode() {}
	
	public final String toString() {
		return this.value.toString();
	}
}
