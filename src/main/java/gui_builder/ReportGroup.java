package gui_builder;

import java.util.ArrayList;

/**
 * One queued command in the form: its title, an input field per parameter and a labelled field
 * per expected return. getFields and getParameterFields are the same list.
 */
public final class ReportGroup {
    private String title = "";
    private ArrayList<FormFieldBuilder> fields = new ArrayList<FormFieldBuilder>();
    private ArrayList<LabeledField> returns = new ArrayList<LabeledField>();

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void addField(FormFieldBuilder field) {
        this.fields.add(field);
    }

    public final void addField(LabeledField field) {
        this.returns.add(field);
    }

    public final FormFieldBuilder getField(int i) {
        return this.fields.get(i);
    }

    public final ArrayList<FormFieldBuilder> getFields() {
        return this.fields;
    }

    public final ArrayList<FormFieldBuilder> getParameterFields() {
        return this.fields;
    }

    public final ArrayList<LabeledField> getReturnFields() {
        return this.returns;
    }
}
