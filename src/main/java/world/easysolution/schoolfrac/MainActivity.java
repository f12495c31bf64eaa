package world.easysolution.schoolfrac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import world.easysolution.schoolfrac.operations.CompareOperation;
import world.easysolution.schoolfrac.operations.DiffOperation;
import world.easysolution.schoolfrac.operations.DivOperation;
import world.easysolution.schoolfrac.operations.GCDOperation;
import world.easysolution.schoolfrac.operations.IOperation;
import world.easysolution.schoolfrac.operations.MultiplyOperation;
import world.easysolution.schoolfrac.operations.SumOperation;
import world.easysolution.schoolfrac.operations.WrongFractionOperation;

/**
 * The grid above a keypad. The first number is typed until an operation key is pressed, then the
 * second; "=" lays out the working under the earlier tasks.
 */
public class MainActivity extends Activity {

	private MathView mathView;
	private FracOperand operand1 = new FracOperand();
	private FracOperand operand2 = new FracOperand();
	private IOperation operation;
	/**
	 * The part of the number that digits go to: 0 whole part, 1 numerator, 2 denominator.
	 */
	private int part = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mathView = (MathView) findViewById(R.id.mathView);
		showInput();
	}

	/**
	 * Every keypad button calls this; the key is told by its label.
	 */
	public void onKey(View v) {
		String key = ((Button) v).getText().toString();
		FracOperand operand = operation == null ? operand1 : operand2;
		IOperation chosen = getOperation(key);
		if (Character.isDigit(key.charAt(0))) {
			if (part == 0) operand.cel += key;
			else if (part == 1) operand.nom += key;
			else operand.denom += key;
			operand.correctNumber();
		} else if (key.equals(",")) {
			operand.addDot();
			part = 0;
		} else if (key.equals("±")) {
			operand.changeSign();
		} else if (key.equals("/")) {
			part = Math.min(part + 1, 2);
		} else if (key.equals("C")) {
			clear();
		} else if (chosen != null) {
			operand1.lastCorrectNumber();
			operation = chosen;
			part = 0;
		} else if (key.equals("=")) {
			if (operation == null) return;
			operand2.lastCorrectNumber();
			mathView.addOperation(operation, operand1, operand2);
			// The operations change their operands, so the next task gets new ones.
			clear();
		} else {
			startActivity(new Intent(this, RecommendedActivity.class));
			return;
		}
		showInput();
	}

	private IOperation getOperation(String key) {
		if (key.equals("+")) return new SumOperation();
		if (key.equals("−")) return new DiffOperation();
		if (key.equals("×")) return new MultiplyOperation();
		if (key.equals(":")) return new DivOperation();
		if (key.equals(getString(R.string.compare))) return new CompareOperation();
		if (key.equals(getString(R.string.gcd))) return new GCDOperation();
		if (key.equals(getString(R.string.wrongFraction))) return new WrongFractionOperation();
		return null;
	}

	private void clear() {
		operand1 = new FracOperand();
		operand2 = new FracOperand();
		operation = null;
		part = 0;
	}

	/**
	 * Before an operation is chosen the first number is previewed alone, with no sign.
	 */
	private void showInput() {
		if (operation == null)
			mathView.addOnlyInputOperation(new SumOperation(), operand1, operand2, false);
		else
			mathView.addOnlyInputOperation(operation, operand1, operand2, true);
	}
}
