/*
 * Feeds a grid of plate-number characters. setList wraps each title in a one-entry map under the
 * key "text" in the public pictures list, and getView writes that text into a recycled item view.
 * Calling setList again replaces every cell and tells the grid to redraw.
 */
package com.example.ninethtry.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ninethtry.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车牌号选择网格的适配器
 */
public class MyCarNubAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<Map<String, String>> pictures = new ArrayList<Map<String, String>>();

	public MyCarNubAdapter(Context context, String[] titles) {
		inflater = LayoutInflater.from(context);
		setList(titles);
	}

	/**
	 * 换成titles并刷新
	 */
	public void setList(String[] titles) {
		// Clearing first keeps the list equal to the latest titles: for {"A","B"}, getCount
		// becomes 2 and getItem(1) is the map {text=B}.
		pictures.clear();
		for (String title : titles) {
			Map<String, String> picture = new HashMap<String, String>();
			picture.put("text", title);
			pictures.add(picture);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view is inflated only when the grid has none to reuse; its TextView is kept in the
		// tag, so reused views skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(pictures.get(position).get("text"));
		return convertView;
	}
}
