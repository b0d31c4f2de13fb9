package androidx.appcompat.app;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;

import com.zalvito.asahikanji.jlpt.SearchActivity;

import java.util.ArrayList;

import app.drill.TreeNode;

/**
 * Kind 14: a kanji decomposition tree whose root is b. Kind 15: the query listener of
 * SearchActivity b's SearchView.
 */
public class p0 implements SearchView.OnQueryTextListener {

	public Object b;

	public p0(int kind, Object b) {
		this.b = b;
	}

	/** The first node, in pre-order, whose value is value; null if none. */
	public static TreeNode q(TreeNode root, String value) {
		for (TreeNode node : preOrder(root)) {
			if (node.toString().equals(value)) {
				return node;
			}
		}
		return null;
	}

	/** The first node, in pre-order, whose position is position; null if none. */
	public static TreeNode s(TreeNode root, int position) {
		for (TreeNode node : preOrder(root)) {
			if (node.position == position) {
				return node;
			}
		}
		return null;
	}

	/** The first node, in pre-order, whose level is level; null if none. */
	public static TreeNode r(TreeNode root, int level) {
		for (TreeNode node : preOrder(root)) {
			if (node.level == level) {
				return node;
			}
		}
		return null;
	}

	/** Every node, root first, in pre-order with children in insertion order. */
	public ArrayList<TreeNode> v() {
		return preOrder((TreeNode) b);
	}

	/** Number of levels; a lone root gives 1. */
	public int t() {
		return depth((TreeNode) b);
	}

	/** Kind 15: a submitted query starts a new search. */
	@Override
	public boolean onQueryTextSubmit(String query) {
		SearchActivity search = (SearchActivity) b;
		search.queryText = query;
		search.queryView.setText(query);
		search.progressSpinner.setVisibility(View.VISIBLE);
		LoaderManager.getInstance(search).restartLoader(SearchActivity.thisLoader, null, search);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	private static ArrayList<TreeNode> preOrder(TreeNode root) {
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		addAll(root, nodes);
		return nodes;
	}

	private static void addAll(TreeNode node, ArrayList<TreeNode> nodes) {
		nodes.add(node);
		for (Object child : node.children) {
			addAll((TreeNode) child, nodes);
		}
	}

	private static int depth(TreeNode node) {
		int deepest = 0;
		for (Object child : node.children) {
			deepest = Math.max(deepest, depth((TreeNode) child));
		}
		return deepest + 1;
	}
}
