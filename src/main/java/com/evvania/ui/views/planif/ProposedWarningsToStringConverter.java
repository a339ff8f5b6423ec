/*
 * Turns a collection of proposed planning warnings into one form-markup string with a paragraph
 * for each employee. convert groups the warnings three times: by runtime class, then by the warned
 * employee, then by the team of the bumped employee. For each employee it appends the fixed
 * warning message, then a sentence listing the bumped employees for each team. groupByEmployee
 * casts every warning to HasSeniorityToWorkOnPreferedTeamWarning, so every element of the input
 * must be of that type.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.util.BidiMultiHashMap;
import com.evvania.core.Employee;
import com.evvania.core.Team;
import com.evvania.core.planif.HasSeniorityToWorkOnPreferedTeamWarning;
import com.evvania.core.planif.ProposedWarning;
import com.evvania.ui.Localized;
import com.evvania.ui.databinding.Converters;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.databinding.conversion.Converter;

public class ProposedWarningsToStringConverter extends Converter {

	/**
	 * Returned for a non-collection or an empty collection, so the caller gets a String and not
	 * null.
	 */
	private static final Object EMPTY = "";

	/**
	 * Team count at which the team separator gains a comma: with 2 teams it is " ou à la place de
	 * ", with 3 or more it is ", ou à la place de ".
	 */
	private static final int OR_TO_COMMA = 3;

	private static void appendEmployeeName(StringBuilder buf, Employee emp, String emps) {
		buf.append(getEmployeeName(emp, emps));
	}

	/**
	 * Gives the separator that goes before each bumped employee after the first. It is ", " while
	 * another employee follows and " ou " before the last, so X, Y, Z become "X, Y ou Z".
	 */
	private static String appendNextBumpedEmployee(boolean hasNext, Employee emp) {
		String emps;
		if(hasNext) {
			emps = getEmployeeSeparatorComma() + EmployeeViewerUtils.getName(emp);
		}
		else {
			emps = getEmployeeSeparatorOr() + EmployeeViewerUtils.getName(emp);
		}
		return emps;
	}

	/**
	 * Returns the separator to append after a team, depending on whether
	 * another team follows and on the number of teams.
	 * @param hasNext true if another team follows
	 * @param size the number of teams
	 * @return String
	 */
	private static String appendTeamSeparator(boolean hasNext, int size) {
		// The last team gets no separator, because hasNext is false for it.
		String separator = "";
		if(hasNext && size < OR_TO_COMMA) {
			separator = getTeamSeparatorWithoutComma();
		}
		else if(hasNext) {
			separator = getTeamSeparatorWithComma();
		}
		return separator;
	}

	private static String getEmployeeName(Employee emp, String emps) {
		// Closes the paragraph and form that getWarningMessage opens, so each employee's text is
		// one complete form block.
		return Localized.__("<b>%s</b> peut être affecté à la place de %s.</p></form>", EmployeeViewerUtils.getName(emp), emps);
	}

	/**
	 * @return String 
	 * 	<code>", "</code>
	 */
	private static String getEmployeeSeparatorComma() {
		return Localized.__(", ");
	}

	/**
	 * @return String <code>" ou "</code>
	 */
	private static String getEmployeeSeparatorOr() {
		return Localized.__(" ou ");
	}

	private static String getTeamName(Team t) {
		// The team name is passed through Converters.removeFrontNumber before it is put in bold.
		return Localized.__(" sur l'équipe de <b>%s</b>",Converters.removeFrontNumber().convert(t.getName()));
	}

	/**
	 * @return String ", ou à la place de "
	 */
	private static String getTeamSeparatorWithComma() {
		// The translated key has no trailing space, so the space is added outside the lookup.
		return Localized.__(", ou à la place de") + " ";
	}

	/**
	 * @return String " ou à la place de "
	 */
	private static String getTeamSeparatorWithoutComma() {
		return Localized.__(" ou à la place de ");
	}

	private static String getWarningMessage() {
		return Localized.__("<form><p>L'employé est affecté par défaut à un poste attitré. Il peut toutefois refuser pour être affecté à son équipe de travail préférée.");
	}

	/**
	 * Groups the proposed warnings by class.
	 * @param fromObject the proposed warnings
	 */
	private static BidiMultiHashMap<Class<?>, ProposedWarning> groupByClass(Collection<ProposedWarning> fromObject) {
		// Each warning class becomes a key, and valueSet(c) later returns the warnings of that
		// class.
		BidiMultiHashMap<Class<?>, ProposedWarning> tableWarningClass = new BidiMultiHashMap<Class<?>, ProposedWarning>();
		for (ProposedWarning warning : fromObject) {
			tableWarningClass.put(warning.getClass(), warning);
		}
		return tableWarningClass;
	}

	private static BidiMultiHashMap<Employee, HasSeniorityToWorkOnPreferedTeamWarning> groupByEmployee(
			Collection<ProposedWarning> coll) {
		BidiMultiHashMap<Employee, HasSeniorityToWorkOnPreferedTeamWarning> tableEmployee = new BidiMultiHashMap<Employee, HasSeniorityToWorkOnPreferedTeamWarning>();
		for (ProposedWarning warning : coll) {
			// Throws ClassCastException if a warning is not a
			// HasSeniorityToWorkOnPreferedTeamWarning.
			tableEmployee.put(warning.getEmployee(),(HasSeniorityToWorkOnPreferedTeamWarning) warning);
		}
		return tableEmployee;
	}

	private static BidiMultiHashMap<Team, HasSeniorityToWorkOnPreferedTeamWarning> groupByTeam(
			Collection<HasSeniorityToWorkOnPreferedTeamWarning> coll) {
		BidiMultiHashMap<Team, HasSeniorityToWorkOnPreferedTeamWarning> tableTeam = new BidiMultiHashMap<Team, HasSeniorityToWorkOnPreferedTeamWarning>();
		for (HasSeniorityToWorkOnPreferedTeamWarning warning : coll) {
			// Warnings are keyed by the team of the bumped employee, so all bumps on one team form
			// a single clause.
			tableTeam.put(warning.getBumpTeam(), warning);
		}
		return tableTeam;
	}

	/**
	 * Constructor for ProposedWarningsToStringConverter.
	 */
	public ProposedWarningsToStringConverter() {
		super(Collection.class, String.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	public Object convert(Object fromObject) {
		// A null input also fails the instanceof check and yields EMPTY.
		if (!(fromObject instanceof Collection) || ((Collection) fromObject).size() == 0) {
			return EMPTY;
		}
		StringBuilder buf = new StringBuilder();
		BidiMultiHashMap<Class<?>, ProposedWarning> tableWarningClass = groupByClass((Collection<ProposedWarning>) fromObject);
		for (Class<?> c : tableWarningClass.keySet()) {
			BidiMultiHashMap<Employee, HasSeniorityToWorkOnPreferedTeamWarning> tableEmployee = groupByEmployee(tableWarningClass.valueSet(c));
			for (Employee e : tableEmployee.keySet()) {
				BidiMultiHashMap<Team, HasSeniorityToWorkOnPreferedTeamWarning> tableTeam = groupByTeam(tableEmployee.valueSet(e));
				// Collects every team clause for the current employee and is reset for each
				// employee.
				StringBuilder emps = new StringBuilder();
				// Add the warning message
				buf.append(getWarningMessage());
				for (Iterator<Team> iterTeam = tableTeam.keySet().iterator(); iterTeam.hasNext();) {
					Team t = iterTeam.next();
					Iterator<HasSeniorityToWorkOnPreferedTeamWarning> iterWarning = tableTeam.valueSet(t).iterator();
					// Skips a team that has no warnings, so no clause or separator is written for
					// it.
					if (!iterWarning.hasNext()) {
						continue;
					}
					HasSeniorityToWorkOnPreferedTeamWarning warning = iterWarning.next();
					// The first bumped employee is written with no separator, and the loop below
					// adds the rest with appendNextBumpedEmployee.
					emps.append(EmployeeViewerUtils.getName(warning.getBumpEmployee()));
					while(iterWarning.hasNext()) {
						warning = iterWarning.next();
						emps.append(appendNextBumpedEmployee(iterWarning.hasNext(), warning.getBumpEmployee()));
					}
					emps.append(getTeamName(t));
					// The comma choice uses the total team count, so with teams A, B and C both
					// separators carry the comma.
					emps.append(appendTeamSeparator(iterTeam.hasNext(), tableTeam.keySet().size()));
				}
				appendEmployeeName(buf, e, emps.toString());
			}
		}
		return buf.toString();
	}
}
