/*
 * Picks one ad tag at random, weighted by each entry's distribution rate: it sums the rates, draws
 * a number below the sum, then walks the list until the running total passes it.
 */
package com.obdanex.cgatead;

import java.util.ArrayList;
import java.util.Random;

public class AdDataList extends ArrayList<AdData> {
    private static final long serialVersionUID = 1L;

    public String retAdTag() {
        // 乱数を生成
        Random rnd = new Random();
        // 総和を計算
        int totalRate = 0;
        String ret = "";
        for (int i = 0; i < size(); i++) {
            totalRate += get(i).getDistributionRate();
        }
        // 計算
        try {
            // An empty list or a zero total makes nextInt throw, so the catch logs and the empty
            // string is returned. Example: rates 1 and 3 give a total of 4; r = 0 picks the first
            // entry and r = 1 to 3 pick the second.
            int r = rnd.nextInt(totalRate);
            // 加算率を初期化
            int rateSum = 0;
            for (int i = 0; i < size(); i++) {
                rateSum += get(i).getDistributionRate();
                if (r < rateSum) {
                    ObdanexLog.d(get(i).getTagName());
                    ret = get(i).getJsTag();
                    break;
                }
            }
        } catch (Exception e) {
            ObdanexLog.e("Rotation Error.");
        }
        return ret;
    }
}
