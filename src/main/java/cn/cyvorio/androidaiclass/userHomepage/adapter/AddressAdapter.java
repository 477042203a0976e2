/*
 * Lists place names in a selectable list, one text row per NewAddressBean, taken from the list
 * passed in at construction. Each row shows the name, and only selected entries carry a check icon
 * at the end of the row.
 */
package cn.cyvorio.androidaiclass.userHomepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.userHomepage.bean.NewAddressBean;

import java.util.List;

/**
 * Reads the caller's list directly, so changes to that list appear once the view redraws.
 */
public class AddressAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<NewAddressBean> addresses;

    public AddressAdapter(Context context, List<NewAddressBean> addresses) {
        this.layoutInflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only inflated when none is passed in.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_select_address, null);
        }
        TextView mTxtName = (TextView) convertView.findViewById(R.id.text_name);
        NewAddressBean addressBean = addresses.get(position);
        mTxtName.setText(addressBean.name);
        // Both the selected state and the end icon are set on every bind, so a recycled row never
        // keeps the icon from an earlier position.
        mTxtName.setSelected(addressBean.isSelected);
        if (addressBean.isSelected) {
            mTxtName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_select_item, 0);
        } else {
            mTxtName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }
}
