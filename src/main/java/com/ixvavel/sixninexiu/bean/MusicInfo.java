package com.ixvavel.sixninexiu.bean;

// one song of dynamic/music/getMusicList; no field is read by the callers yet
public class MusicInfo {
}
