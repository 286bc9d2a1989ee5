/*
 * Backs the product list with product names and one selected position, where -1 means nothing is
 * selected. getView reuses rows through ProductItemViewHolder. It styles a row as downloaded when
 * its folder exists under SelectProductActivity.productDirectory, and paints the selected row's
 * background. setSelectedPosition redraws the list, so a new selection shows at once.
 */
package com.jalrenia.viewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import com.jalrenia.ColorIds;
import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.util.Utils;

public class ProductListAdapter extends BaseAdapter
{
	Context context;
	ArrayList<String> items;
	/**
	 * -1 until a row is chosen; getSelectedProduct returns null in that case.
	 */
	int selectedPosition;

	public ProductListAdapter(Context context, ArrayList<String> list)
	{
		this.context = context;
		this.selectedPosition = -1;
		this.items = list;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public String getSelectedProduct()
	{
		if (selectedPosition != -1)
		{
			return items.get(selectedPosition);
		}
		else
		{
			return null;
		}
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProductItemViewHolder holder;
		if (convertView == null)
		{
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(LayoutIds.view_it_now_product_item, null);

			holder = new ProductItemViewHolder();

			holder.productName = (TextView) convertView.findViewById(ViewIds.productName);
			holder.statusIcon = (ImageView) convertView.findViewById(ViewIds.statusIcon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ProductItemViewHolder) convertView.getTag();
		}

		String product = items.get(position);
		holder.productName.setText(product);
		
		// The file system is checked each time a row is drawn, so a download or removal shows up
		// after notifyDataSetChanged.
		if (Utils.isDirectory(SelectProductActivity.productDirectory + File.separator + product))
		{
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.productName.setTypeface(null, Typeface.BOLD);
			holder.productName.setTextColor(context.getResources().getColor(ColorIds.vin_pressed_color));
		}
		else
		{
			holder.statusIcon.setVisibility(View.GONE);
			holder.productName.setTypeface(null, Typeface.NORMAL);
			holder.productName.setTextColor(Color.WHITE);
		}

		// Selection styling comes after the download styling so that its white text wins. For
		// example, a downloaded selected row gets the pressed-colour background with white text.
		if (position == selectedPosition)
		{
			convertView.setBackgroundResource(ColorIds.vin_pressed_color);
			holder.productName.setTextColor(Color.WHITE);	
		}
		else
		{
			// Reset explicitly because a recycled view may still carry the background of a
			// previously selected row.
			convertView.setBackgroundResource(android.R.color.transparent);
		}

		return convertView;
	}
}
