/*
 * Holds one grade name with a selected flag; the checked accessors and the public isclicked field
 * read and write the same value.
 */
package model;

public class ChooseGradeModel {
    public boolean isclicked = false;
    public String grade_name;

    public ChooseGradeModel(boolean isclicked, String grade_name) {
        this.isclicked = isclicked;
        this.grade_name = grade_name;
    }

    public boolean isChecked() {
        return isclicked;
    }

    public void setChecked(boolean c) {
        isclicked = c;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String n) {
        this.grade_name = n;
    }
}
