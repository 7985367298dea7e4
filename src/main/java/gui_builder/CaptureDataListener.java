package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import main.Main;

import exclusive.CommandController;
import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;
import utils.FileUtils;

/**
 * Listener que captura a data/hora da impressora e preenche os campos DATA e HORA.
 */
final class CaptureDataListener implements ActionListener {
    private TreeRowPanel parent;
    private ReportForm layout;

    CaptureDataListener(ReportForm layout, TreeRowPanel parent) {
        super();
        this.layout = layout;
        this.parent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Two parameters are sent: "9" and an empty one, each later followed by its own separator.
        String[] p = {"9", ""};
        String[] a = {"Data/Hora"};
        SendCommand c;
        Answer ans;

        // Abre a porta ja definida.
        SerialComm sl = new SerialComm(Main.portName, Main.speed);
        // Monta o comando de captura de dados com seus parametros e retornos.
        Command cmd = new Command("026", "000");
        cmd.setTitulo("Captura de Dados");

        for (int i = 0; i < p.length; i++)
            cmd.addParameter(new Parameter(p[i]));
        for (int i = 0; i < a.length; i++)
            cmd.addReturn(new Return(a[i]));

        c =  new SendCommand(sl.getInputStream() , sl.getOutputStream(), cmd,
                Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
        ans = c.getAnswer();

        // The port is closed before the reply is parsed, so a malformed reply never leaves it
        // open.
        sl.disconnect();

        // The reply's first buffer item must have at least 14 characters, or substring throws;
        // chars 0-7 fill DATA and 8-13 fill HORA, each pair kept in reply order.
        String data1=ans.getBuffItem(0).getValor().substring(0, 2);
        String data2=ans.getBuffItem(0).getValor().substring(2, 4);
        String data3=ans.getBuffItem(0).getValor().substring(4, 8);
        String hora1=ans.getBuffItem(0).getValor().substring(8, 10);
        String hora2=ans.getBuffItem(0).getValor().substring(10, 12);
        String hora3=ans.getBuffItem(0).getValor().substring(12, 14);

		FileUtils.refresh();

		ArrayList<FormFieldBuilder> fieldsBuilder;

        // Obtem os campos do grupo do formulario.
        fieldsBuilder = CommandController.rows.get(layout.indexOf(parent)).getFields();

        Iterator it = fieldsBuilder.iterator();
        while (it.hasNext()) {
            FormFieldBuilder field = (FormFieldBuilder) it.next();
            //Preenche os campos de data e hora com os valores retirados da resposta.
            if(field.getTextField().getName().equals("DATA"))
            	field.getTextField().setText(data1 + data2 + data3);
            if(field.getTextField().getName().equals("HORA"))
            	field.getTextField().setText(hora1 + hora2 + hora3);
        }
    }
}
