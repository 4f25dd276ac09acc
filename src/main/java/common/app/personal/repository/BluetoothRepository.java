package common.app.personal.repository;

import com.pelmebex.network.bean.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import io.reactivex.Observable;

/** What the Bluetooth binding reads from a printer, made readable. */
public class BluetoothRepository {
    @Inject
    public BluetoothRepository() {
    }

    /**
     * The text a printer sent with its bytes escaped as \xNN, as UTF-8; an escape that is not two
     * hex digits stays as it is.
     */
    public Observable<BaseResponse<String>> decode(String text) {
        return Observable.fromCallable(() -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 0; i < text.length(); ) {
                if (text.startsWith("\\x", i) && i + 4 <= text.length() && isHex(text.charAt(i + 2)) && isHex(text.charAt(i + 3))) {
                    bytes.write(Integer.parseInt(text.substring(i + 2, i + 4), 16));
                    i += 4;
                } else {
                    int end = text.offsetByCodePoints(i, 1);
                    bytes.writeBytes(text.substring(i, end).getBytes(StandardCharsets.UTF_8));
                    i = end;
                }
            }
            BaseResponse<String> response = new BaseResponse<>();
            response.setRes(bytes.toString(StandardCharsets.UTF_8));
            return response;
        });
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
