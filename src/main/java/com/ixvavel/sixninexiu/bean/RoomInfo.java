package com.ixvavel.sixninexiu.bean;

// room returned by v2/room_live/enterRoom: {"rid", "status", "roomType"}
public class RoomInfo {
    private int rid;
    private int status;
    private int roomType;

    public int getRid() {
        return rid;
    }

    public int getStatus() {
        return status;
    }

    public int getRoomType() {
        return roomType;
    }
}
