// Stand-in for the maker's transport deduction service, which is not available: the costs of the way to work by public
// transport, car, motorbike or bike, each capped, and their overall cap.
package com.beltavia.utc.calc.expenses.job;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public class JobTransportService extends JobExpenseService implements CalculationService<JobTransportService.Type> {

    public JobTransportService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Type type, GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        switch (type) {
        case CAR_RATE:
            return parameter("carRate");
        case MOTORBIKE_RATE:
            return parameter("motorbikeRate");
        case BIKE_LIMIT:
            return parameter("bikeFlat");
        case MOTOR_VEHICLE_LIMIT:
            return parameter("vehicleMax");
        case TRANSPORT_LIMIT:
            return parameter("transportMax");
        case PUBLIC_EFFECTIVE:
            return ServiceParameters.orZero(expenses.getPublicTransportCosts());
        case PUBLIC:
            return ServiceParameters.orZero(expenses.getPublicTransportCosts()).min(parameter("transportMax"));
        case BIKE:
            return expenses.isBike() ? parameter("bikeFlat") : BigDecimal.ZERO;
        case CAR:
            return vehicle("car", "carRate", revenue, expenses);
        case MOTORBIKE:
            return vehicle("motorbike", "motorbikeRate", revenue, expenses);
        case MOTOR_VEHICLE:
            return vehicle("car", "carRate", revenue, expenses).add(vehicle("motorbike", "motorbikeRate", revenue, expenses))
                    .min(parameter("vehicleMax"));
        default:
            return calculate(Type.PUBLIC_EFFECTIVE, globals, revenue, expenses)
                    .add(calculate(Type.MOTOR_VEHICLE, globals, revenue, expenses))
                    .add(calculate(Type.BIKE, globals, revenue, expenses)).min(parameter("transportMax"));
        }
    }

    /** Twice the distance on each work day at the rate per km, where the vehicle is the one used. */
    private BigDecimal vehicle(String vehicle, String rate, RevenueInterface revenue, JobExpenses expenses) {
        if (!vehicle.equalsIgnoreCase(expenses.getVehicle())) {
            return BigDecimal.ZERO;
        }
        return ServiceParameters.orZero(expenses.getDistance()).multiply(BigDecimal.valueOf(2)).multiply(workDays(revenue))
                .multiply(parameter(rate));
    }

    public enum Type implements CalculationModel {
        STANDARD, BIKE, BIKE_LIMIT, CAR, CAR_RATE, MOTORBIKE, MOTORBIKE_RATE, MOTOR_VEHICLE, MOTOR_VEHICLE_LIMIT, PUBLIC,
        PUBLIC_EFFECTIVE, TRANSPORT_LIMIT
    }
}
