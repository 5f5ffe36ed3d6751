package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.activities.PeopleActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.utils.RetrofitUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    static {
        stubserver.StubServers.startAll();
    }

    private static ImageView show(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("img", url);
        return Robolectric.buildActivity(PreviewActivity.class, i).setup().get().findViewById(R.id.img);
    }

    private static int pixel(ImageView img) {
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsLocalAndHttpPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.jpg");
        ApplyActivityTest.write(new FileOutputStream(file), 0xFFFF0000, Bitmap.CompressFormat.PNG);
        assertEquals(0xFFFF0000, pixel(show(file.getPath())));

        ImageView remote = show(RetrofitUtil.SERVER_10 + "/nangong/service/file/a11/pic1.png");
        await(() -> remote.getDrawable() != null);
        assertEquals(0xFF528DFF, pixel(remote));
    }
}
