// Stand-in for the maker's comm library pamplona: the communication board's configuration bean,
// written from its callers (EcfConfigurator serializes it with flexjson; nothing reads any member).
package pamplona.model;

public class ConfigBasic {
}
