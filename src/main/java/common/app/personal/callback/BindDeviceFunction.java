/*
 * Maps the answer of the printer binding mutation to a PrinterBean inside an Rx chain. apply()
 * takes sn and state from the bound printer and the name from the Bluetooth device. It marks the
 * type as IoT, then stores the bean on the view model before returning it.
 */
package common.app.personal.callback;

import android.bluetooth.BluetoothDevice;

import com.apollographql.apollo.api.Response;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ec.type.PrinterTypeEnum;
import com.velbedex.personal.viewmodel.BluetoothVm;

import core.print.graphql.BindPrinterMutation;
import io.reactivex.functions.Function;

/** The printer the back end bound over Bluetooth, named as the device calls itself; kept on the view model (printerBean) for sharing. */
public class BindDeviceFunction implements Function<Response<BindPrinterMutation.Data>, PrinterBean> {
    public final BluetoothVm vm;
    public final BluetoothDevice device;

    public BindDeviceFunction(BluetoothVm vm, BluetoothDevice device) {
        this.vm = vm;
        this.device = device;
    }

    @Override
    public PrinterBean apply(Response<BindPrinterMutation.Data> response) {
        // Reads the nested data without null checks, so an answer with no data or no printer
        // throws here, and the Rx chain receives that error.
        BindPrinterMutation.PrinterInfo bound = response.getData().data.printer;
        PrinterBean printer = new PrinterBean();
        printer.setSn(bound.sn);
        printer.setState(bound.state);
        printer.setName(device.getName());
        printer.setType(PrinterTypeEnum.IOT.rawValue);
        vm.printerBean = printer;
        return printer;
    }
}
