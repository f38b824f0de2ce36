/*
 * Builds a NumberFormatter from a format config, adding a migration config when one is given, and
 * reports any failure to load them. It then parses each number in the comma-separated list and
 * prints its validity, scope and error, plus its formatted value when valid. Last, it formats the
 * whole list in one call and prints either the result or the number that caused the rejection.
 */
import com.torsalio.bmg.numberformat.InvalidNumberException;
import com.torsalio.bmg.numberformat.MigrationNumberFormatterFactory;
import com.torsalio.bmg.numberformat.Number;
import com.torsalio.bmg.numberformat.NumberFormatter;
import com.torsalio.bmg.numberformat.NumberFormatterFactory;
import com.torsalio.bmg.numberformat.NumberFormatterInitializationException;

/**
 * The library's example, through its public API only. Arguments: a format config path,
 * optionally a migration config path, and last a comma-delimited number list.
 */
public class NumberFormatExample {

	public static void main(String[] args) throws Exception {
		// Two arguments mean no migration config and three mean one; any other count exits with
		// status 2.
		if (args.length < 2 || args.length > 3) {
			System.err.println("Usage: NumberFormatExample <format config> [<migration config>] <number,number,...>");
			System.exit(2);
		}
		// Whatever the argument count, the number list is the last argument.
		String numberList = args[args.length - 1];
		NumberFormatter formatter;
		try {
			if (args.length == 2) {
				formatter = NumberFormatterFactory.createFactory().getNumberFormatter(args[0]);
			} else {
				formatter = MigrationNumberFormatterFactory.createMigrationFactory().getNumberFormatter(args[0], args[1]);
			}
		} catch (NumberFormatterInitializationException e) {
			// The cause is appended only when there is one, and exit status 1 marks a config
			// failure.
			System.err.println(e.getMessage() + (e.getCause() != null ? ": " + e.getCause() : ""));
			System.exit(1);
			// The language does not treat System.exit as ending the method, so this return keeps
			// formatter definitely assigned for the code below.
			return;
		}
		System.out.println("Migration enabled: " + formatter.isMigrationEnabled());
		for (String token : numberList.split(",")) {
			Number number = formatter.parseNumber(token.trim());
			System.out.println(number.getUnformattedNumber() + ": valid=" + number.isValid()
					+ " scope=" + number.getScope() + " error=" + number.getError()
					+ (number.isValid() ? " formatted=" + number.getFormattedNumber() : ""));
		}
		try {
			// Unlike the loop above, which reports each number separately, this call rejects the
			// list as a whole.
			System.out.println("List: " + formatter.formatNumberList(numberList));
		} catch (InvalidNumberException e) {
			System.out.println("List rejected: " + e.getUnformattedNumber() + " " + e.getErrorCause());
		}
	}
}
