/*
 * Declares the operations' contract: cells for the entered operands, cells for the worked solution
 * starting at a row, and a computed result.
 */
package world.easysolution.schoolfrac.operations;

import java.util.List;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.FracOperand;

public interface IOperation {
    List<Cell> doOperation(FracOperand operand1, FracOperand operand2, int coordY);
    List<Cell> doEnterOperands(FracOperand operand1, FracOperand operand2, boolean enableSign, int coordY);
    FracOperand getOperationResult(FracOperand operand1, FracOperand operand2);
}
