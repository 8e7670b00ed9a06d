def rewritten = new File(basedir, "target/fase/features/payment.feature")
assert rewritten.isFile()
def lines = rewritten.readLines()
def source = new File(basedir, "src/test/resources/features/payment.feature.fase").readLines()
// every line but the fase table is as in the source
assert lines[0..7] == source[0..7]
assert lines[8].trim() ==~ /\|\s*user\.login\s*\|\s*user\.password\s*\|\s*pay\.label\s*\|\s*pay\.amount\s*\|/
assert lines[9].trim() ==~ /\|\s*ann\s*\|\s*secret1\s*\|\s*small\s*\|\s*10\s*\|/
assert lines[10].trim() ==~ /\|\s*bob\s*\|\s*secret2\s*\|\s*large\s*\|\s*1000\s*\|/
assert lines[11].trim() ==~ /\|\s*cid\s*\|\s*secret3\s*\|\s*\|\s*\|/
assert lines[12..-1].collect { it.trim() }.findAll { it } == source[11..-1].collect { it.trim() }.findAll { it }
// a plain feature is left alone
assert !new File(basedir, "target/fase/features/plain.feature").exists()
return true
