package com.google.zxing.client.android;

import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Stand-in for the zxing scanner screen the code starts (com.google.zxing.client.android), built
 * on the served zxing-android-embedded scanner. It scans once and returns the decoded text under
 * the "rawResultText" extra, the key its callers read.
 */
public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected DecoratedBarcodeView initializeContent() {
        barcodeView = super.initializeContent();
        return barcodeView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent data = new Intent();
                data.putExtra("rawResultText", result.getText());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
