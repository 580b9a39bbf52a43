/*
 * Each StaggeredGridView_ constant is an index into the StaggeredGridView array; itemMargin, for
 * example, selects its third entry.
 */
package com.selretro.library;

public final class Attrs {
	public static final class StaggeredGridStyleable {
		public static final int StaggeredGridView_drawSelectorOnTop = 0;
		public static final int StaggeredGridView_itemMargin = 2;
		public static final int StaggeredGridView_numColumns = 1;
		public static final int[] StaggeredGridView = new int[] {
				2130772534, 2130772535, 2130772536
		};
	}
}
