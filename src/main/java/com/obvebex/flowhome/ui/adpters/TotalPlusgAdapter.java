/*
 * Shows totals rows for electricity production, gas, water and, for any other title, electricity
 * consumption. getView compares a TotalHolder's title with lowercase DeviceType names to pick the
 * icon, unit and title string. It also sets the arrow's visibility from the matching constructor
 * flag and formats the value to two decimals. Rows are reused through a tagged ViewHolder.
 */
package com.obvebex.flowhome.ui.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvebex.flowhome.R;
import com.obvebex.flowhome.entities.DeviceType;
import com.obvebex.flowhome.fragment.activity.PlugsTotalActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class TotalPlusgAdapter extends ArrayAdapter<PlugsTotalActivity.TotalHolder> {

	/**
	 * The four flags are set once in the constructor. Each one decides whether its row's arrow is
	 * visible and is also stored as that arrow's tag.
	 */
	private boolean isGas;
	private boolean isWater;
	private boolean isProduction;
	private boolean isConsumption;
	/**
	 * Overwritten for every row before it is appended to the total text, so it carries nothing
	 * from one row to the next.
	 */
	private String unit;
	private PlugsTotalActivity.TotalHolder total;

	public TotalPlusgAdapter(Context context, int textViewResourceId, List<PlugsTotalActivity.TotalHolder> objects, boolean isGas, boolean isWater, boolean isProduction, boolean isConsumption) {
		super(context, textViewResourceId, objects);
		this.isGas = isGas;
		this.isWater = isWater;
		this.isProduction = isProduction;
		this.isConsumption = isConsumption;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		total = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.total_list_item, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Titles are compared with lowercased enum names, for example "electricity". Any title
		// that matches none of them falls to the consumption branch.
		if(total.getTitle().equals(DeviceType.ELECTRICITY.name().toLowerCase())){
			holder.plugIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_generator_on));
			unit = " kWh";
			if(!isProduction){
				// When the flag is false only the arrow is hidden, and the total's visibility is
				// left as it was. The total is only ever set to VISIBLE here.
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.total.setVisibility(View.VISIBLE);
			}
			// Stores the boxed flag on the arrow view so it can be read back with getTag.
			holder.arrowIcon.setTag(isProduction);
		}else if(total.getTitle().equals(DeviceType.GAS.name().toLowerCase())){
			holder.plugIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gas_on));
			unit = " m\u00B3";
			if(!isGas){
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.total.setVisibility(View.VISIBLE);
			}
			holder.arrowIcon.setTag(isGas);
		}else if(total.getTitle().equals(DeviceType.WATER.name().toLowerCase())){
			holder.plugIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_water_on));
			unit = " m\u00B3";
			if(!isWater){
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.total.setVisibility(View.VISIBLE);
			}
			holder.arrowIcon.setTag(isWater);
		}else{
			holder.plugIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gen_on));	
			unit = " kWh";
			if(!isConsumption){
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.total.setVisibility(View.VISIBLE);
			}
			holder.arrowIcon.setTag(isConsumption);
		}
		// The electricity title maps to the production label, and the fallback maps to the
		// consumption label.
		if(total.getTitle().equals(DeviceType.ELECTRICITY.name().toLowerCase())){
			holder.title.setText(getContext().getResources().getString(R.string.electricity_prod));
		}else if(total.getTitle().equals(DeviceType.GAS.name().toLowerCase())){
			holder.title.setText(getContext().getResources().getString(R.string.gas));
		}else if(total.getTitle().equals(DeviceType.WATER.name().toLowerCase())){
			holder.title.setText(getContext().getResources().getString(R.string.water));
		}else{
			holder.title.setText(getContext().getResources().getString(R.string.electricity_cons));
		}
		// "#0.00" always gives at least one integer digit and exactly two decimals. For example,
		// 3.456 becomes "3.46" and 0.5 becomes "0.50". The decimal separator follows the default
		// locale.
		NumberFormat formatter = new DecimalFormat("#0.00");
		String value;
			// Every branch formats the value the same way, so the text does not depend on the
			// title.
			if((!total.getTitle().equals(DeviceType.ELECTRICITY.name().toLowerCase()))){
				if(total.getTitle().equals(DeviceType.ELECTRICITY.name().toLowerCase()) || total.getTitle().equals(DeviceType.GAS.name().toLowerCase()) || total.getTitle().equals(DeviceType.WATER.name().toLowerCase())){
					value = formatter.format(total.getValue());
				}else{
					value = formatter.format(total.getValue());
				}
			}else{
				value = formatter.format(total.getValue());
			}
		// The value is placed into the total_title resource with String.format, then the unit is
		// appended. For example, "12.50" plus " kWh" gives a total ending in "12.50 kWh".
		holder.total.setText(String.format(getContext().getResources().getString(R.string.total_title), value) + unit);
		return convertView;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.plugIcon = (ImageView) view.findViewById(R.id.plug_icon);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.total = (TextView) view.findViewById(R.id.total);
		holder.arrowIcon = (ImageView) view.findViewById(R.id.icon_arrow);
		return holder;
	}

	/**
	 * Unlike the other adapters' holders this one is public, but it is only created in
	 * initViewHolder.
	 */
	public class ViewHolder {
		ImageView plugIcon;
		TextView title;
		TextView total;
		ImageView arrowIcon;
	}
}
