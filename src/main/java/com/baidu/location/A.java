/*
 * Declares package-private constants: integer codes grouped by tens (0–4, 11–15, 21–28, 31, 41–43,
 * 51–57, 61–65, 71, 81, 91–92, 101, 110–111, 201–209), one service-name string, two multiplied
 * sizes and a directory path. The path is fixed once, when the interface is first initialized,
 * from the external storage root.
 */
package com.baidu.location;

import android.os.Environment;

interface A {

	public final static int E_2 = 13;

	public final static int G = 22;

	public final static int M = 61;

	public final static int void_ = 24;

	public final static int goto_ = 14;

	public final static int char_ = 26;

	public final static int K_2 = 21;

	public final static int do__2 = 25;

	public final static int o = 23;

	public final static int q_2 = 15;

	public final static int else_ = 12;

	public final static int C = 51;

	public final static int p_2 = 27;

	public final static int n = 28;

	public final static int x = 41;

	public final static int h = 31;

	public final static int D_2 = 53;

	public final static int d_3 = 0;

	public final static int for_ = 2;

	public final static int e_3 = 42;

	public final static int u = 62;

	public final static int B_2 = 55;

	public final static int case_ = 43;

	public final static int z_2 = 56;

	public final static int k_2 = 3;

	public final static int s = 63;

	public final static int r_2 = 4;

	public final static int f_2 = 52;

	public final static int N_2 = 64;

	public final static int H = 65;

	public static final String i_2 = "baidu_location_service";

	public final static int A = 54;

	public final static int m = 57;

	public final static int w = 71;

	public final static int y = 81;

	public final static int v_2 = 91;

	public final static int try_ = 92;

	public final static int l_2 = 101;

	public final static int g = 110;

	public final static int int_ = 111;

	public final static int t = 201;

	public final static int long_ = 202;

	public final static int if_ = 203;

	public final static int b = 204;

	public final static int P = 205;

	public final static int j_2 = 206;

	public final static int J_2 = 207;

	public final static int new_ = 208;

	public final static int c = 209;

	/**
	 * L_2 and byte_ both hold 1, so a value of 1 cannot tell them apart.
	 */
	public final static int L_2 = 1;

	public final static int byte_ = 1;

	/**
	 * Evaluates to 5120.
	 */
	public final static int O_2 = 5 * 1024;

	/**
	 * Built from the external storage root at class initialization, so later storage changes do
	 * not update it.
	 */
	public final static String I = Environment
			.getExternalStorageDirectory().getPath()
			+ "/baidu/tempdata";

	public final static int Q_2 = 11;

	/**
	 * Evaluates to 12000.
	 */
	public final static int F_2 = 6 * 2000;

}
