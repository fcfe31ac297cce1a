/*
 * Binds a list of Credentials to rows that show the login and a check mark on checked entries.
 * getView reuses rows through a tagged ViewHolder. While drawing a checked credential, getView
 * also records that credential's id and list position. getCheckedIndex and getCredentialIndex
 * therefore reflect only rows that have already been drawn. The two setters let callers overwrite
 * those values directly.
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
import com.obvebex.flowhome.entities.Credentials;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<Credentials> {

	private Context context;
	/**
	 * This holder is shared across calls and is valid only for the row currently being bound in
	 * getView.
	 */
	private ViewHolder holder;
	/**
	 * Stays 0 until a checked row is drawn or setChecedIndex is called.
	 */
	private int checkIndex;
	private int credentialIndex;

	public AccountAdapter(Context context, List<Credentials> items) {
		super(context, R.layout.credential_list_element, items);
		this.context = context;
	}

	private class ViewHolder {
		TextView login;
		ImageView checked;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Credentials credential = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.credential_list_element, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If several credentials are checked, whichever is drawn last wins, so the recorded values
		// follow scroll order.
		if (credential.isChecked()) {
			holder.checked.setVisibility(View.VISIBLE);
			checkIndex = credential.getId();
			credentialIndex = position;
		} else {
			// INVISIBLE keeps the space the mark takes in the layout, so rows line up whether or
			// not they are checked.
			holder.checked.setVisibility(View.INVISIBLE);
		}
			holder.login.setText(credential.getLogin());
			return convertView;
		}

		private ViewHolder initViewHolder(View v){
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.login = (TextView) v.findViewById(R.id.login);
			viewHolder.checked = (ImageView) v.findViewById(R.id.checked);
			return viewHolder;
	}
	
	public int getCheckedIndex(){
		return checkIndex;
	}
	public void setChecedIndex(int index){
		checkIndex = index;
	}
	
	public int getCredentialIndex() {
		return credentialIndex;
	}
	
	public void setCredentialIndex(int credentialIndex) {
		this.credentialIndex = credentialIndex;
	}
}
