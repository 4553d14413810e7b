// Stand-in for the ad library's start-up status, which the app receives and does not read.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
