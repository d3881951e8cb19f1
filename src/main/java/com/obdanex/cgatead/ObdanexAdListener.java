package com.obdanex.cgatead;

import java.util.EventListener;

import org.json.JSONObject;

/**
 * Callbacks for a ObdanexAdView; onLoadData receives the parsed response JSON, which
 * ObdanexInterstitial reads for the close button image.
 */
public interface ObdanexAdListener extends EventListener {

    /**
     * 広告の読み込みが完了した時に呼び出されます
     * エラーが発生している場合は onFailedToReceiveAd が呼び出されます
     * @param ad 読み込みを完了した広告
     */
    void onReceiveAd(ObdanexAdView ad);

    /**
     * 広告の読み込みに失敗した時に呼び出されます
     * @param ad 読み込みに失敗した広告
     */
    void onFailedToReceiveAd(ObdanexAdView ad);

    /**
     * ユーザーが広告をクリックした時に呼び出されます
     * @param ad クリックされた広告
     */
    void onClick(ObdanexAdView ad);

    /**
     * 画面が閉じる時に呼び出されます
     * WebView のような外部リソースを読み込む場合、表示画面を閉じる準備をします（表示画面を停止する、CPU 負荷の大きな処理を停止する等で画面のライフサイクルを考慮してください）
     */
    void onDismissScreen(ObdanexAdView ad);

    /**
     * Default実装でJsonの取得完了時に呼ばれる
     * @param jsonObject 取得されたJsonData
     */
    void onLoadData(JSONObject jsonObject);
}
