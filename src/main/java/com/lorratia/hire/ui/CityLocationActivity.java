package com.lorratia.hire.ui;

/**
 * 选择现居地/家乡城市，与 ChangeCityActivity 相同：type 为 MyInfo 时发送
 * com.lorratia.hire.location.refresh（带 city），否则以 resultCode 101 带 city 返回。
 */
public class CityLocationActivity extends ChangeCityActivity {
}
