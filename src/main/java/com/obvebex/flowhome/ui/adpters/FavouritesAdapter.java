/*
 * Binds favourite devices to rows that show the name and a type icon. Icons always use the "on"
 * variant, whatever the device's state. For electricity, the full device is looked up through
 * ObvebexApplication to choose between the producer, center-meter and plug icons. Rows are reused
 * through a tagged ViewHolder.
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
import com.obvebex.flowhome.aplication.ObvebexApplication;
import com.obvebex.flowhome.entities.Device;

import java.util.List;

public class FavouritesAdapter extends ArrayAdapter<Device> {

	public FavouritesAdapter(Context context, int textViewResourceId,
			List<Device> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Device device = getItem(position);
		ViewHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.favourites_list_element, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(device.getName());
		// Types are matched against literal strings, and getMeteringType must not be null.
		if(device.getMeteringType().equals("gas")){
			holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gas_on));
		}else if(device.getMeteringType().equals("water")){
			holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_water_on));
		}else if(device.getMeteringType().equals("electricity")){
			// Only this lookup's result is checked for producer or center-meter status. If
			// findDeviceById returned null, the next line would throw.
			Device d = ObvebexApplication.findDeviceById(device.getDeviceId());
			if(d.isProducer()){
				holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_generator_on));
			}else if(!d.isProducer() && d.isCenterMeter()){
				// This is reached only for non-producers, so the producer test here always passes.
				// A center meter gets the ico_gen_on icon.
				holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_gen_on));
			}else{
				holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.plug));
			}
		}else if(device.getMeteringType().equals("thermostat")){
			holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_thermometr_on));
		}else{
			// Any unrecognised type falls back to the plug icon.
			holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.plug));
		}
		return convertView;
	}
	
	private ViewHolder initViewHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.favourites_plug_icon);
		holder.title = (TextView) view.findViewById(R.id.favourites_title);
		return holder;
	}
	
	private class ViewHolder{
		ImageView icon;
		TextView title;
	}
}
