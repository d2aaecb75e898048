package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Songs with name, singer and length, each with a "使用" button. Without a listener, using a song
 * keeps it in "我的" and posts "record_music_use" with it ("music") for the recorder.
 */
public class MusicListAdapter extends BaseAdapter {

    /** Takes the song the user chose instead of the default use. */
    public interface OnMusicPickListener {
        void onPick(MusicInfo music);
    }

    private final LayoutInflater inflater;
    private final List<MusicInfo> songs;
    private final OnMusicPickListener listener;

    /**
     * songs is kept as given, not copied; changes to it show after notifyDataSetChanged. listener
     * may be null.
     */
    public MusicListAdapter(Context context, List<MusicInfo> songs, OnMusicPickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_list_item, parent, false);
        }
        // The length is split as seconds into minutes and seconds: 185 shows as "03:05", and 6000
        // shows as "100:00".
        final MusicInfo song = songs.get(position);
        ((TextView) convertView.findViewById(R.id.tv_music_name)).setText(song.getName());
        ((TextView) convertView.findViewById(R.id.tv_music_singer)).setText(song.getSinger());
        ((TextView) convertView.findViewById(R.id.tv_music_duration)).setText(
                String.format(Locale.US, "%02d:%02d", song.getDuration() / 60, song.getDuration() % 60));
        // The click handler is set again on every bind because rows are reused; otherwise a reused
        // row would act on the song of its earlier position.
        convertView.findViewById(R.id.tv_music_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes the place of use(): the song is then neither kept in "我的" nor
                // posted.
                if (listener != null) {
                    listener.onPick(song);
                    return;
                }
                use(song);
            }
        });
        return convertView;
    }

    /** Keeps the song in "我的" and posts "record_music_use" with it ("music") for the recorder. */
    public static void use(MusicInfo song) {
        // The song is stored before the post, so whoever hears "record_music_use" already finds it
        // first in getMusicList().
        NineShowApplication.addMusic(song);
        Bundle data = new Bundle();
        data.putSerializable("music", song);
        EventBus.getInstance().post("record_music_use", data);
    }
}
