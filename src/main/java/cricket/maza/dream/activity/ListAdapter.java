/*
 * Builds one match_row view for each Constants entry in the fragment's live_data_list. It reads
 * that list afresh on every call rather than copying it, so rows show whatever the fragment holds
 * when the ListView next asks. Changes to the list appear only after the adapter is notified.
 */
package cricket.maza.dream.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cricket.maza.dream.App.Constants;
import cricket.maza.dream.R;

/** One row per match of the fragment's live_data_list. */
public class ListAdapter extends BaseAdapter {
    private final livecricket fragment;

    public ListAdapter(livecricket fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The list is shared with the fragment and not copied, so the size is read again each
        // time.
        return fragment.live_data_list.size();
    }

    @Override
    public Constants getItem(int position) {
        return fragment.live_data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a match when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated, with attachToRoot false
        // so the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_row, parent, false);
        }
        Constants constants = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtMchDesc)).setText(constants.mchDesc);
        ((TextView) convertView.findViewById(R.id.txtSrs)).setText(constants.srs);
        ((TextView) convertView.findViewById(R.id.txtStatus)).setText(constants.status);
        ((TextView) convertView.findViewById(R.id.txtScore)).setText(constants.batteamscore);
        return convertView;
    }
}
