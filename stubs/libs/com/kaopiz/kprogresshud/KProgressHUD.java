// Stand-in for KProgressHUD (com.kaopiz:kprogresshud): the app only declares a field of this type and calls none
// of its members, so nothing of the HUD is rebuilt.
package com.kaopiz.kprogresshud;

public class KProgressHUD {
}
