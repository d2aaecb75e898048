package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult.DataBean.MemberBean;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A family's members under sticky headers, one per rank: the header of level N reads the
 * family's honor N ("族长", ...). Search results (isSearch) show no headers.
 */
public class FamilyMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final List<String> honors = new ArrayList<>();
    /**
     * Copies of the result's lists; a null result or list leaves them empty.
     */
    private final List<MemberBean> members = new ArrayList<>();
    private final boolean isSearch;

    public FamilyMemberAdapter(Context context, FamilyMemberResult result, boolean isSearch) {
        this.inflater = LayoutInflater.from(context);
        this.isSearch = isSearch;
        if (result != null && result.getData() != null) {
            if (result.getData().getHonor() != null) {
                honors.addAll(result.getData().getHonor());
            }
            if (result.getData().getMember() != null) {
                members.addAll(result.getData().getMember());
            }
        }
    }

    /** Appends the next page. */
    public void addMembers(List<MemberBean> more) {
        // Appends without regard to level, so a page must continue the rank order for headers to
        // stay grouped.
        members.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public MemberBean getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A member's uid is the row id.
        return members.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.family_member_item, parent, false);
        }
        MemberBean member = members.get(position);
        ((TextView) convertView.findViewById(R.id.tv_member_name)).setText(member.getNickname());
        NineShowApplication.displayImage((ImageView) convertView.findViewById(R.id.iv_member_head), member.getHeadimage());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.family_member_header, parent, false);
        }
        int level = members.get(position).getLevel();
        ((TextView) convertView).setText(level >= 1 && level <= honors.size() ? honors.get(level - 1) : "成员");
        // In search results the header is still built but hidden.
        convertView.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Neighbouring rows with the same level share one header, so members must come sorted by
        // level or a rank splits into several headers.
        return members.get(position).getLevel();
    }
}
