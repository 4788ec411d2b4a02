package com.calletra.musicmirror;

/**
 * 申请达人：在 WebActivity 里显示 "url" 的申请条件页。
 */
public class VIPRequestActivity extends WebActivity {
}
