package utils;

/**
 Sintaxe - Status
 {Flag1, Flag2, Flag3, Modo, Contexto}
 
 Flag1 - 
 X = TRUE / FALSE
	Bit0 - X - Cupom Fiscal Aberto
	Bit1 - X - Fechamento De Forma De Pagamento Iniciado
	Bit2 - X - Horário De Verão Selecionado
	Bit3 - X - Já Houve Redução Z No Dia
	Bit4 - X - Ultima RZ Foi Automatica
	Bit5 - X - Permite Cancelar Cupom Fiscal
	Bit6 - X - Não Utilizado
	Bit7 - X - Memória Fiscal Sem Espaço

 Flag2 - 
  	Bit0 - X - Cupom Não Fiscal Aberto
	Bit1 - X - Comprovante De Crédito Ou Débito Aberto 
	Bit2 - X - Relatório Gerencial Aberto
	Bit3 - X - Totalizando Cupom
	Bit4 - X - Impressora Offline
	Bit5 - X - Permite Cancelamento Do Cupom Não Fiscal
	Bit6 - X - Estorno De CDC Permitido
	Bit7 - X - Não Utilizado

 Flag3 - 
	Bit0 - X - Impressora Com Pouco Papel 
	Bit1 - X - Sensor De Pouco Papel Habilitado 
	Bit2 - X - Cancelamento Automatico De Cupom Às Duas Horas Habilitado
	Bit3 - X - Desconto Em ISSQN Habilitado
	Bit4 - X - Redução Z Automatica Habilitada
	Bit5 - X - Impressora Offline
	Bit6 - X - Não Utilizado
	Bit7 - X - Abertura Detectada

MODO - 
X = Corresponde ao valor do modo
	0 - Modo De Operação
	1 - Modo De Intervenção Técnica
	2 - Modo De Intervenção Lógica
	3 - Modo De Bloqueio Temporário
	4 - Modo De Bloqueio Definitivo
	5 - Modo Não-Inicializado
	6 - Situação De Erro
	7 - Modo De Fabrica

CONTEXTO - 
X = Corresponde ao valor / estado do contexto
         
 */
public final class PrinterStatus{
   
    /**
     * Index 0 holds the three flag bytes as [0][flag-1][bit], index 1 holds modes at [1][0][mode],
     * and index 2 holds contexts at [2][0][context]; the third dimension is 33 so context 32 fits.
     */
    private String[][][] statusTable = new String[3][3][33]; // [0]: flags 1-3 por bit, [1][0]: modos, [2][0]: contextos

    /** Creates a new instance of PrinterStatus */
    public PrinterStatus() {
        int flag,bit;
        
        // Flag1
        flag=0;
        bit=0;        
        // Flag rows use flag=0 and vary only the second index; describeFlags reads
        // statusTable[0][i-1][bit] for i 1 to 3.
        statusTable[flag][bit][0] = "Cupom fiscal aberto";                      // 0
        statusTable[flag][bit][1] = "Fechamento de formas de pagamento iniciado";  
        statusTable[flag][bit][2] = "Horário de verão selecionado";       
        statusTable[flag][bit][3] = "Já houve redução Z no dia";     
        statusTable[flag][bit][4] = "Última RZ foi automática";     // 4
        statusTable[flag][bit][5] = "Permite cancelar cupom fiscal";
        statusTable[flag][bit][6] = "Não utilizado";
        statusTable[flag][bit][7] = "Memória fiscal sem espaço";                // 7
        
        // Flag2
        flag=0;
        bit=1;       
        statusTable[flag][bit][0] = "Comprovante não-fiscal aberto";                      // 0
        statusTable[flag][bit][1] = "Comprovante de crédito ou débito aberto";  
        statusTable[flag][bit][2] = "Relatório Gerencial aberto";       
        statusTable[flag][bit][3] = "Totalizando cupom";     
        statusTable[flag][bit][4] = "Impressora OFF-LINE";     // 4
        statusTable[flag][bit][5] = "Permite cancelamento do CNF";
        statusTable[flag][bit][6] = "Estorno de CDC permitido";
        statusTable[flag][bit][7] = "Não utilizado";                // 7
        
        // Flag3
        flag=0;
        bit=2;
        statusTable[flag][bit][0] = "Impressora com pouco papel";                      // 0
        statusTable[flag][bit][1] = "Sensor de pouco papel habilitado";  
        statusTable[flag][bit][2] = "Cancelamento automático de cupom às duas horas habilitado";       
        statusTable[flag][bit][3] = "Desconto em ISSQN habilitado";     
        statusTable[flag][bit][4] = "Redução Z automática habilitada";     // 4
        statusTable[flag][bit][5] = "Impressora OFF-LINE";
        statusTable[flag][bit][6] = "NÃO UTILIZADO";
        statusTable[flag][bit][7] = "Abertura detectada";       // 7
                    
        // Modo
        flag=1;
        statusTable[flag][0][0] = "Modo de Operação";                      // 0
        statusTable[flag][0][1] = "Modo de Intervenção Técnica";  
        statusTable[flag][0][2] = "Modo de Intervenção Lógica";       
        statusTable[flag][0][3] = "Modo de Bloqueio Temporário";     
        statusTable[flag][0][4] = "Modo de Bloqueio Definitivo";     // 4
        statusTable[flag][0][5] = "Modo Não-Inicializado";
        statusTable[flag][0][6] = "Situação de Erro";
        statusTable[flag][0][7] = "Modo de Fábrica";       // 7
        
        // Contexto
        flag=2;
        // Context codes are sparse (0, 10 to 13, 20 to 23, 30 to 32); every other slot stays null
        // and is printed as "null" by describeState.
        statusTable[flag][0][0] = "REPOUSO";                      // 0
        statusTable[flag][0][10] = "CF ABERTO";                  // 10
        statusTable[flag][0][11] = "CF SUB-TOTALIZADO";          // 11
        statusTable[flag][0][12] = "CF EM PAGAMENTO";            // 12
        statusTable[flag][0][13] = "CF PAGO E NÃO FINALIZADO";   // 13
        statusTable[flag][0][20] = "CNF ABERTO";                 // 20
        statusTable[flag][0][21] = "CNF SUB-TOTALIZADO";         // 21
        statusTable[flag][0][22] = "CNF EM PAGAMENTO";           // 22
        statusTable[flag][0][23] = "CNF PAGO E NÃO FINALIZADO";  // 23
        statusTable[flag][0][30] = "CCD ABERTO";                 // 30
        statusTable[flag][0][31] = "ESTORNO DE CCD ABERTO";      // 31
        statusTable[flag][0][32] = "RELATÓRIO GERENCIAL ABERTO"; // 32           
    }
 
    /**
     * Each of the three arguments is decoded from its low eight bits only; higher bits are
     * ignored.
     */
    public final String describeFlags (int FS1Flags, int FS2Flags, int FS3Flags){
        String describedFlags = "";        
        // Loop index i runs 1 to 3 so the header reads FLAG 1 to FLAG 3, while the table row is
        // i-1.
        for(int i = 1; i < 4; i++){
            describedFlags += "\r\nFLAG " + i + ": ";
            int flag = 0;
            
            if(i == 1)
                flag = FS1Flags;
            else if(i == 2)
                flag = FS2Flags;
            else if(i == 3)
                flag = FS3Flags;
                
            
            // Math.pow(2,n) is the bit mask 1<<n; e.g. flag 0x05 reports bits 0 and 2 TRUE and the
            // rest FALSE.
            if((flag & (int)Math.pow(2,0)) == Math.pow(2,0)) // Testa o Bit0 das flags
                describedFlags += this.statusTable[0][i-1][0] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][0] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,1)) == Math.pow(2,1)) // Testa o Bit1 das flags
                describedFlags += this.statusTable[0][i-1][1] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][1] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,2)) == Math.pow(2,2)) // Testa o Bit2 das flags
                describedFlags += this.statusTable[0][i-1][2] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][2] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,3)) == Math.pow(2,3)) // Testa o Bit3 das flags
                describedFlags += this.statusTable[0][i-1][3] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][3] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,4)) == Math.pow(2,4)) // Testa o Bit4 das flags
                describedFlags += this.statusTable[0][i-1][4] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][4] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,5)) == Math.pow(2,5)) // Testa o Bit5 das flags
                describedFlags += this.statusTable[0][i-1][5] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][5] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,6)) == Math.pow(2,6)) // Testa o Bit6 das flags
                describedFlags += this.statusTable[0][i-1][6] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][6] + "(FALSE)" + "\r\n";
            if((flag & (int)Math.pow(2,7)) == Math.pow(2,7)) // Testa o Bit7 das flags
                describedFlags += this.statusTable[0][i-1][7] + "(TRUE)" + "\r\n";
            else
                describedFlags += this.statusTable[0][i-1][7] + "(FALSE)" + "\r\n";
            
        }
        return describedFlags;
    }
    /**
     * key must be exactly "MODO" or "CONTEXTO"; any other key returns an empty string, and a null
     * key throws NullPointerException.
     */
    public final String describeState(String key, int value) {
        String describedState = "";

        // value indexes the table directly, so a value outside 0..32 throws
        // ArrayIndexOutOfBoundsException.
        if(key.equals("MODO"))
            describedState = "MODO: " + statusTable[1][0][value] + "\r\n";
        else if(key.equals("CONTEXTO"))
            describedState = "CONTEXTO: " + statusTable[2][0][value] + "\r\n";
        
        return describedState;
    }
}
