/*
 * Binds plugs to rows that show an icon and the name. Online plugs show an enabled or disabled
 * icon based on isStatus, and offline plugs show an offline icon with dimmed text. Rows are reused
 * through a tagged ViewHolder. setDate replaces the contents through a private clear-and-add
 * overload.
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
import com.obvebex.flowhome.entities.Plug;

import java.util.List;

public class PlugAdapter extends ArrayAdapter<Plug> {

	private Context context;

  public PlugAdapter(Context context ,List<Plug> items) {
    super(context, R.layout.plugs_list_element, items);
    this.context = context;
  }
 
  private class ViewHolder {
    ImageView plugIcon;
    TextView text;
  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Plug plug = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.plugs_list_element, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the icon and the text colour. A recycled row therefore never keeps the
		// offline colour from a row it showed earlier.
		if(plug.isOnline()){
			if(plug.isStatus()){
				holder.plugIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.plug));
			}else {
				holder.plugIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.plug_disable));
			}
			// dark_gray is the normal text colour for online plugs. offline_plug in the else
			// branch marks the offline ones.
			holder.text.setTextColor(context.getResources().getColor(R.color.dark_gray));
		}else {
			holder.plugIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.plug_offline));
			holder.text.setTextColor(context.getResources().getColor(R.color.offline_plug));	
		}
		holder.text.setText(plug.getName());
		return convertView;
	  }
	
	private ViewHolder initViewHolder(View v){
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.plugIcon = (ImageView) v.findViewById(R.id.plug_icon);
		viewHolder.text = (TextView) v.findViewById(R.id.title);
		return viewHolder;
	}
  
  /**
   * Replaces the current items rather than appending, because the private addAll clears first.
   */
  public void setDate(List<Plug> items) {
		addAll(items);
  }
  /**
   * The List parameter makes setDate call this overload rather than ArrayAdapter's
   * addAll(Collection).
   */
  private void addAll(List<Plug> items){
		clear();
		for(Plug plug : items){
			add(plug);
		}
		notifyDataSetChanged();
	}
}
