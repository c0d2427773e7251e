/*
 * Renders a search-result row for a team, and inflate must run before refresh because it binds the
 * avatar, name and description views that refresh fills. refresh casts the item to ContactItemBoth
 * and shows the team icon and name. It then hands the contact's display name, behind a fixed
 * label, to ChangeColor, which highlights the first match of the adapter's query.
 */
package com.netease.nim.uikit.business.contact.core.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemBoth;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.L;

public class ContactBothHolder extends AbsContactViewHolder<ContactItem> {
    protected HeadImageView head;
    protected TextView name;
    protected RelativeLayout headLayout;
    protected TextView desc;

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        // The cast throws ClassCastException for a plain ContactItem, so only ContactItemBoth
        // items may be bound here.
        ContactItemBoth contactItem = (ContactItemBoth) item;
        IContact contact = item.getContact();

        String url = null;
        if(contactItem.icon != null){
            url = contactItem.icon;
        }
        // With no icon, url stays null and doLoadImage gets the group avatar resource as its
        // default.
        head.doLoadImage(url, R.drawable.nim_avatar_group, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
        name.setText(contactItem.team_name);

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ChangeColor(adapter.context,desc,adapter.query,"包含:"+contact.getDisplayName());
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item, null);

        headLayout = view.findViewById(R.id.head_layout);
        head = view.findViewById(R.id.contacts_item_head);
        name = view.findViewById(R.id.contacts_item_name);
        desc= view.findViewById(R.id.contacts_item_desc);
        return view;
    }
    /**
     * Sets txt on tv with only the first occurrence of query colored; an empty txt or query, no
     * match, or any exception shows plain text instead.
     */
    public static void ChangeColor(Context con,TextView tv,String query,String txt){
        if(!TextUtils.isEmpty(txt)&&!TextUtils.isEmpty(query)){
            try {
                L.iz("query"+query);
                L.iz("desc"+txt);
                int start=txt.indexOf(query);
                // Example: query "ab" in "xxab" gives start 2 and end 4, so the exclusive span
                // covers indices 2 and 3.
                int end=start+query.length();
                L.iz("start"+start);
                L.iz("end"+end);
                if(start!=-1){
                    SpannableString ss=new SpannableString(txt);
                    ForegroundColorSpan span=
                            new ForegroundColorSpan(con.getResources().getColor(R.color.contact_search_hit));
                    ss.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(ss);
                }else {
                    tv.setText(""+txt);
                }
            }catch (Exception e){
                e.printStackTrace();
                tv.setText(""+txt);
            }
        }else {
            // A null txt also lands here and appears as the word null, because string
            // concatenation turns null into that text.
            tv.setText(""+txt);
        }
    }
}
