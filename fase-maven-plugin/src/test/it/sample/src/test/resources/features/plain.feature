Feature: Plain

  Scenario Outline: Not a fase file
    Given the value <value>

    Examples:
      | value |
      | 1     |
