package com.zhy.listview;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evlavan.act.R;

/**
 * School rows; the letter heading shows on the first school of each letter.
 */
public class MyAdapter extends CursorAdapter {
	private final AlphabetIndexer indexer;

	public MyAdapter(Cursor cursor, Context context, AlphabetIndexer indexer) {
		super(context, cursor, 0);
		this.indexer = indexer;
	}

	@Override
	public Cursor getItem(int position) {
		return (Cursor) super.getItem(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int position = cursor.getPosition();
		((TextView) view.findViewById(R.id.tvCompanyName_item)).setText(cursor.getString(cursor.getColumnIndex("catname")));
		TextView letter = (TextView) view.findViewById(R.id.tvLetter);
		letter.setText(cursor.getString(cursor.getColumnIndex("letter")));
		// The indexer moves the cursor and puts it back, so the row is read first.
		letter.setVisibility(indexer.getPositionForSection(indexer.getSectionForPosition(position)) == position
				? View.VISIBLE : View.GONE);
	}
}
