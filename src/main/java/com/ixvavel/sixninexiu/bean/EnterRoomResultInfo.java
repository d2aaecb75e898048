package com.ixvavel.sixninexiu.bean;

// v2/room_live/enterRoom: {"message", "data": room}
public class EnterRoomResultInfo {
    private String message;
    private RoomInfo data;

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data"; check it before reading the room.
     */
    public RoomInfo getData() {
        return data;
    }
}
