/*
 * Supplies the list rows for Select from the items array, with row text from items[p] and the row
 * count from its length. Both variant branches return the same value.
 */
package app.drill;

import com.zalvito.asahikanji.jlpt.Select;

public final class SelectAdapter extends ListItemAdapter {
		public final int variant;
		/**
		 * items has to be assigned before the list calls getCount or getItemText, since both read
		 * it directly.
		 */
		public String[] items;
		public SelectAdapter(Select s, int l, int v) {
			super(s, l);
			this.variant = v;
		}
		@Override
		public final String getItemText(final int p) {
			switch(variant) {
			case 0:
				return items[p];
			}
			return items[p];
		}
		@Override
		public final int getCount() {
			switch(variant) {
			case 0:
				return items.length;
			}
			return items.length;
		}
	}
