package com.ixvavel.sixninexiu.bean;

// v2/room_live/enterRoom: {"data": room}
public class EnterRoomResultInfo {
    private RoomInfo data;

    public RoomInfo getData() {
        return data;
    }
}
