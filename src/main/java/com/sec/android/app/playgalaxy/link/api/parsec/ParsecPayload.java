/*
 * Gson models for the remote host API's JSON: each nested class maps one object or one list
 * wrapper, and @SerializedName ties each field to its JSON key. The wrappers PcServer, PcSession
 * and PCPeers each hold a list under the key "data", whose items are ServerId, SessionId and
 * PcPeerId. Fields whose key is missing from the JSON keep their default, null or 0.
 */
package com.sec.android.app.playgalaxy.link.api.parsec;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParsecPayload {
    /**
     * One host entry; every field has a setter, so an entry can be changed after parsing.
     */
    public static final class ServerId {
        @SerializedName("id")
        private int serverId;
        private String pcId;
        @SerializedName("name")
        private String pcName;
        @SerializedName("status")
        private String pcStatus;
        @SerializedName("peer_id")
        private String peerId;

        public String getPcId() {
            return pcId;
        }

        public String getPcName() {
            return pcName;
        }

        public String getPcStatus() {
            return pcStatus;
        }

        public void setPcStatus(String pcStatus) {
            this.pcStatus = pcStatus;
        }

        /**
         * The constructor leaves peerId null. Set it afterwards with setPeerId.
         */
        public ServerId(int serverId, String pcId, String pcName, String pcStatus) {
            this.serverId = serverId;
            this.pcId = pcId;
            this.pcName = pcName;
            this.pcStatus = pcStatus;
        }

        public String getPeerId() {
            return peerId;
        }

        public void setPeerId(String peerId) {
            this.peerId = peerId;
        }

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }

        public void setPcId(String pcId) {
            this.pcId = pcId;
        }

        public void setPcName(String pcName) {
            this.pcName = pcName;
        }

    }

    public static final class PcServer {
        /**
         * Null when the response has no "data" key; an empty JSON array gives an empty list
         * instead.
         */
        @SerializedName("data")
        private List<ServerId> serverIds;

        public PcServer(List<ServerId> serverIds) {
            this.serverIds = serverIds;
        }

        public List<ServerId> getServerIds() {
            return serverIds;
        }

        public void setServerIds(List<ServerId> serverIds) {
            this.serverIds = serverIds;
        }
    }

    public static final class SessionId {
        /**
         * Holds the "hex" value as plain text; nothing here parses or checks it.
         */
        @SerializedName("hex")
        private String hexCode;

        public SessionId(String hexCode) {
            this.hexCode = hexCode;
        }

        public String getHexCode() {
            return hexCode;
        }

        public void setHexCode(String hexCode) {
            this.hexCode = hexCode;
        }
    }

    public static final class PcSession {
        /**
         * Wraps session entries under "data", with the same null-versus-empty rule as PcServer.
         */
        @SerializedName("data")
        private List<SessionId> sessionIds;

        public PcSession(List<SessionId> sessionIds) {
            this.sessionIds = sessionIds;
        }

        public List<SessionId> getSessionIds() {
            return sessionIds;
        }

        public void setSessionIds(List<SessionId> sessionIds) {
            this.sessionIds = sessionIds;
        }
    }

    /**
     * The constructor sets both strings, and nothing here checks them for null or format.
     */
    public static final class MobileSession {
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("client_peer_id")
        private String clientPeerId;

        public MobileSession(String sessionId, String clientPeerId) {
            this.sessionId = sessionId;
            this.clientPeerId = clientPeerId;
        }

        public String getClientPeerId() {
            return clientPeerId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setClientPeerId(String clientPeerId) {
            this.clientPeerId = clientPeerId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /**
     * Single peer id read from "peer_id"; the item type of PCPeers.
     */
    public static final class PcPeerId {
        @SerializedName("peer_id")
        private String id;

        public PcPeerId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    //user
    public static final class UserId {
        /**
         * Read from the JSON key "id" as an int; a missing key leaves 0.
         */
        @SerializedName("id")
        private int userId;

        public UserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    public static final class External_Id {
        private String external_id;

        public External_Id(String external_id) {
            this.external_id = external_id;
        }

        public String getExternal_Id() {
            return external_id;
        }

        public void setExternal_Id(String external_id) {
            this.external_id = external_id;
        }
    }

    public static final class PCPeers {
        /**
         * Null when "data" is absent, as with the other list wrappers.
         */
        @SerializedName("data")
        private List<PcPeerId> pcPeerIds;

        public PCPeers(List<PcPeerId> pcPeerIds) {
            this.pcPeerIds = pcPeerIds;
        }

        public List<PcPeerId> getPcPeerIds() {
            return pcPeerIds;
        }

        public void setPcPeerIds(List<PcPeerId> pcPeerIds) {
            this.pcPeerIds = pcPeerIds;
        }
    }

}
