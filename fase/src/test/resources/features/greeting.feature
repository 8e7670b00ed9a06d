Feature: Greeting

  @smoke
  Scenario: The form greets the person
    Given I open "form.html"
    When I send the name "Ann"
    Then the greeting is "Hello Ann"
    And the suite is named "/greeting@@smoke"
