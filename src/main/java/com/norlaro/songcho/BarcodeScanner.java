package com.norlaro.songcho;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

// Scans QR codes with the camera and hands a scanned link to MainActivity as the "ScannedURL" broadcast
public class BarcodeScanner extends AppCompatActivity implements BarcodeCallback {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        barcodeView = findViewById(R.id.barcode_scanner);
        // Registers this activity as the callback for every decode, not just the first, so a scan
        // that is not a link leaves the scanner running for the next try.
        barcodeView.decodeContinuous(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 only tags the permission request; starting the preview is left to
            // resume() in onResume.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        // Only the two web schemes count as a link: "hello" goes to the toast branch, while an
        // https product page is broadcast.
        if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
            Intent intent = new Intent("ScannedURL");
            intent.putExtra("tempURL", text);
            // The local broadcast stays inside this app. finish() right after it closes the
            // scanner, so the listener's page load is what the user sees next.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else {
            Toast.makeText(this, "This QR code holds no link", Toast.LENGTH_SHORT).show();
        }
    }
}
