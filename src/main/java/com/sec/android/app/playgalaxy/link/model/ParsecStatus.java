/*
 * Carries one set of streaming statistics: three float latencies, three int counters (audio, msg,
 * decode) and a network-failure flag. Each field has its own getter and setter, so an instance can
 * be filled all at once or one field at a time. toString prints all seven fields for logging.
 */
package com.sec.android.app.playgalaxy.link.model;

public class ParsecStatus {

    private float encodeLatency;
    private float decodeLatency;
    private float networkLatency;
    private int audio;
    private int msg;
    private int decode;
    private boolean networkFailure;


    /**
     * Leaves every latency and counter at 0 and networkFailure false until the setters run.
     */
    public ParsecStatus() {}

    /**
     * The argument order is three floats, then audio, msg, decode, then the flag. The compiler
     * cannot catch two ints or two floats given in swapped order.
     */
    public ParsecStatus(float encodeLatency, float decodeLatency, float networkLatency, int audio, int msg, int decode, boolean networkFailure) {
        this.encodeLatency = encodeLatency;
        this.decodeLatency = decodeLatency;
        this.networkLatency = networkLatency;
        this.audio = audio;
        this.msg = msg;
        this.decode = decode;
        this.networkFailure = networkFailure;
    }

    public int getAudio() { return audio; }

    public int getDecode() { return decode; }

    public float getDecodeLatency() { return decodeLatency; }

    public float getEncodeLatency() { return encodeLatency; }

    public int getMsg() { return msg; }

    public float getNetworkLatency() { return networkLatency; }

    public boolean isNetworkFailure() { return networkFailure; }

    public void setAudio(int audio) { this.audio = audio; }

    public void setDecode(int decode) { this.decode = decode; }

    public void setDecodeLatency(float decodeLatency) { this.decodeLatency = decodeLatency; }

    public void setEncodeLatency(float encodeLatency) { this.encodeLatency = encodeLatency; }

    public void setMsg(int msg) { this.msg = msg; }

    public void setNetworkFailure(boolean networkFailure) { this.networkFailure = networkFailure; }

    public void setNetworkLatency(float networkLatency) { this.networkLatency = networkLatency; }

    @Override
    public String toString() {
        // Floats print in Float.toString form. For example, encodeLatency 2 appears as
        // "encodeLatency: 2.0", and the list starts after three spaces.
        return "ParsecStatus"
                + "   encodeLatency: " + encodeLatency
                + ", decodeLatency: " + decodeLatency
                + ", networkLatency: " + networkLatency
                + ", audio: " + audio
                + ", msg: " + msg
                + ", decode: " + decode
                + ", networkFailure: " + networkFailure;
    }
}
