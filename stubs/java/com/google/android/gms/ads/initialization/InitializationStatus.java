package com.google.android.gms.ads.initialization;

// Stand-in for the AdMob SDK (not available here): what initialisation reports.
public class InitializationStatus {
}
