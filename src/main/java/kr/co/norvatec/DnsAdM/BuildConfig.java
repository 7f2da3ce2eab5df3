package kr.co.norvatec.DnsAdM;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
