package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the treeview library's TreeViewList (the library is not served): a plain ListView,
 * so that layouts holding one inflate and show their rows.
 */
public class TreeViewList extends ListView {

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
