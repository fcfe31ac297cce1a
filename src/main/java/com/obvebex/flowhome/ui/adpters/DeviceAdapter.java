/*
 * Binds devices to list rows that show an icon and the device name. getView chooses the icon by
 * metering type first, then producer or center-meter status, then online and switched state. Rows
 * are reused through a tagged ViewHolder. setDate replaces the adapter's whole contents and
 * notifies the list once at the end.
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
import com.obvebex.flowhome.entities.Device;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<Device> {
	private static final String THERMOSTAT = "thermostat";
	private static final String GAS = "gas";
	private static final String WATER = "water";
	/**
	 * Holds only the item being bound in the current getView call and is overwritten on every
	 * call.
	 */
	private Device device;

	public DeviceAdapter(Context context, int textViewResourceId, List<Device> objects, boolean isOnlyTitle) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		device = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.device_list_element, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			
		// getMeteringType must not be null, because equals is called on it. The order of the
		// checks matters: a producer whose type is thermostat, gas or water still gets that type's
		// icon.
		if(getItem(position).getMeteringType().equals(THERMOSTAT)){
			if(device.isOnline()){
				holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_thermometr_on));
			} else {
				holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_thermometr_offline));
			}
		}else if(getItem(position).getMeteringType().equals(GAS)){
			if(device.isOnline()){
				if(device.isSwitchedOn()){
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gas_on));
				}else {
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gas_off));
				}
			}else {
				holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gas_offline));
			}
		}else if(getItem(position).getMeteringType().equals(WATER)){
			if(device.isOnline()){
				if(device.isSwitchedOn()){
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_water_on));
				}else {
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_water_off));
				}
			}else {
				holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_water_offline));
			}
		}else if(getItem(position).isProducer()){
			// For a producer, both the offline and the switched-off case show ico_generator_off,
			// so these two states look the same.
			if(device.isOnline()){
				if(device.isSwitchedOn()){
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_generator_on));
				}else {
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_generator_off));
				}
			}else {
				holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_generator_off));
			}
		}else{
			// Reached for any type other than thermostat, gas or water that is not a producer. A
			// center meter gets the generator icons and every other device gets the plug icons.
			if(device.isCenterMeter()){
				if(device.isOnline()){
					if(device.isSwitchedOn()){
						holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gen_on));
					}else {
						holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gen_off));
					}
				}else {
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gen_offline));
				}
			}else{
				if(device.isOnline()){
					if(device.isSwitchedOn()){
						holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.plug));
					}else {
						holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.plug_disable));
					}
				}else {
					holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.plug_offline));
				}
			}
		}
		holder.title.setText(getItem(position).getName());
		// Stores the Device on the title view so it can be read back with getTag.
		holder.title.setTag(getItem(position));
		return convertView;
	}
	
	private ViewHolder initViewHolder(View view){
		ViewHolder tag = new ViewHolder();
		tag.title = (TextView) view.findViewById(R.id.title);
		tag.image = (ImageView) view.findViewById(R.id.plug_icon);
		return tag;
	}
	
	/**
	 * Replaces the current items rather than appending to them, because the private addAll clears
	 * first.
	 */
	public void setDate(List<Device> items) {
		addAll(items);
	}
	
	private class ViewHolder {
		TextView title;
		ImageView image;
	}
	
	/**
	 * The List parameter makes setDate call this overload rather than ArrayAdapter's
	 * addAll(Collection).
	 */
	private void addAll(List<Device> items){
		clear();
		for(Device device : items){
			add(device);
		}
		notifyDataSetChanged();
	}
}
