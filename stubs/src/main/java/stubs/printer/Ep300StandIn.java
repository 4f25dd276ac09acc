package stubs.printer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the EP300 printer over Bluetooth LE, a device: its name (EP300-SERIAL), the GATT
 * services it serves and what it does with what the app writes. The first service has the read
 * characteristic, which gives the bind code once the printer is on a network, and the notify
 * characteristic, which sends the networks it sees ("#split#", "a||b||", "#endsplit") once the app
 * subscribes; the second has the write characteristic, which takes Base64("ssid||pwd") and "#end"
 * in pieces: the printer joins the network when the password is that network's (an open network
 * takes any). {@link #attach} puts the printer at the other end of a GATT connection the app
 * opened; the test wires it to the platform's Bluetooth classes as Robolectric serves them.
 */
public class Ep300StandIn {
    private static final UUID SERVICE = UUID.fromString("09fc95c0-c111-11e3-9904-0002a5d5c51b");
    private static final UUID READ = UUID.fromString("7c927b58-c117-11e3-9a32-2800201c9a6c");
    private static final UUID NOTIFY = UUID.fromString("1c927b50-c116-11e3-8a33-0800200c9a66");
    private static final UUID WRITE_SERVICE = UUID.fromString("09fc95c0-c178-11e3-9904-0002a5d5c51b");
    private static final UUID WRITE = UUID.fromString("16fe0d80-c178-11e3-b8c8-0002a5d5c51b");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final String bindCode;
    private final Map<String, String> networks = new LinkedHashMap<>();
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService writeService = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final StringBuilder received = new StringBuilder();
    private volatile String joined;

    public Ep300StandIn(String name, String bindCode) {
        this.name = name;
        this.bindCode = bindCode;
        read.setValue(new byte[0]);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(read);
        service.addCharacteristic(notify);
        writeService.addCharacteristic(write);
    }

    /** A network the printer sees; a null password is an open network. */
    public Ep300StandIn addNetwork(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /** The name the printer advertises. */
    public String name() {
        return name;
    }

    public List<BluetoothGattService> services() {
        return Arrays.asList(service, writeService);
    }

    public BluetoothGattCharacteristic notifyCharacteristic() {
        return notify;
    }

    /** The network the printer joined, or null. */
    public String joinedNetwork() {
        return joined;
    }

    /**
     * The printer's end of a connection the app opened: the callback the platform is to call, which
     * acts as the printer on what the app does and passes each call on to the app's callback. The
     * printer accepts the connection at once.
     */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback app) {
        BluetoothGattCallback printerEnd = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
                if (descriptor.getCharacteristic() == notify
                        && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    StringBuilder names = new StringBuilder();
                    for (String ssid : networks.keySet()) {
                        names.append(ssid).append("||");
                    }
                    for (String piece : new String[] {"#split#", names.toString(), "#endsplit"}) {
                        notify.setValue(piece);
                        app.onCharacteristicChanged(gatt, notify);
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (characteristic == write) {
                    received.append(characteristic.getStringValue(0));
                    if (received.toString().endsWith("#end")) {
                        join(received.substring(0, received.length() - "#end".length()));
                        received.setLength(0);
                    }
                }
                app.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                app.onCharacteristicChanged(gatt, characteristic);
            }
        };
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return printerEnd;
    }

    /** Joins the network sent (Base64 of "ssid||pwd") if its password is right; then the bind code can be read. */
    private void join(String encoded) {
        String sent = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        int split = sent.indexOf("||");
        String ssid = split < 0 ? sent : sent.substring(0, split);
        String password = split < 0 ? "" : sent.substring(split + 2);
        boolean known = networks.containsKey(ssid);
        if (known && (networks.get(ssid) == null || networks.get(ssid).equals(password))) {
            joined = ssid;
            read.setValue(bindCode);
        } else {
            read.setValue(new byte[0]);
        }
    }
}
