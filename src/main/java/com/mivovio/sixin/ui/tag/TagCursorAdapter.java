/*
 * Shows tag rows from a cursor in row_tag_layout views. newView inflates a row and attaches a
 * TagViewHolder once, and bindView reuses that holder to show the tag's title and its formatted
 * count. The adapter starts with no cursor and flags 0, so it neither requeries nor observes
 * content by itself, and a cursor must be swapped in.
 */
package com.mivovio.sixin.ui.tag;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.tag.Tag;

public final class TagCursorAdapter extends CursorAdapter {

    public TagCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public final void bindView(View convertView, Context context, Cursor cursor) {
        Tag tag = Tag.fromCursor(cursor);

        TagViewHolder holder = (TagViewHolder) convertView.getTag();
        holder.tag = tag;

        holder.nameView.setText(tag.getTitle());
        // The count column is looked up by name on every bind, so the cursor must include it.
        final int columnIndex = cursor.getColumnIndex("count");
        holder.countView.setText(context.getString(R.string.tag_count, cursor.getInt(columnIndex)));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_tag_layout, parent, false);
        view.setTag(new TagViewHolder(view));
        return view;
    }

    public static final class TagViewHolder {

        public Tag tag;

        public TextView nameView;
        public TextView countView;

        public TagViewHolder(View view) {
            nameView = (TextView)view.findViewById(R.id.tag_name);
            countView = (TextView)view.findViewById(R.id.count);
        }
    }
}
