/*
 * Provides independent seeded mixing routines that turn strings, int, long and byte arrays, small
 * matrices and string maps into mixed ints, packed longs, printable strings, sorted mixed arrays,
 * token lists, bucket maps and rekeyed map copies. Each method builds its own local 32-bit state
 * words from the seed field, per-method constants and sometimes a key. In the element-wise methods
 * those words are updated once per element, so each output also depends on the elements processed
 * before it. No method writes a field, so results for given arguments change only when a caller
 * reassigns seed, and the order of calls does not matter. Inputs are capped before mixing: strings
 * at 64 characters, arrays at 32 elements, matrices at 16 by 16 and key-driven lists at 64
 * entries, with null treated as empty.
 */
package app.hash72;

import app.hash3.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {

    /**
     * Read by every method, both as an arithmetic term and, in many places, as a shift or rotate
     * count through seed & 0x1F, where only its low five bits matter; with the default 82633 that
     * count is 9. Reassigning it changes every later result of every method on this instance.
     */
    public int seed;
    public final long baseKey;
    
    /**
     * Fixed defaults, so two freshly built instances return identical results for identical
     * arguments.
     */
    public MixHasher4() {
        this.seed = 82633;
        this.baseKey = 685479478L;
    }

    /**
     * Character-level transform emitting printable ASCII, reading the input from the end.
     */
    public String mixString(String input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db99bb, c = 685480379;
        // A null input is processed as the empty string, so the result is "" rather than an
        // exception.
        if (input == null) input = "";
        
        // Only the first 64 characters take part, and they are read backwards from index limit - 1
        // to 0; for a 100-character input the loop reads indices 63 down to 0 and ignores 64 to
        // 99, so "from the end" means the end of that prefix.
        int limit = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            char character = input.charAt(limit - 1 - i);
            
            // The rotation count is character & 0x1F, so only the low five bits of each character
            // steer the rotation; the full character value enters only through the subtraction in
            // the first arm.
            b = Integer.rotateRight(c >>> (c & 0x1F) < b
                    ? b - (a + c) * 589 - (c + character ^ ((seed | a) ^ a & 0x104)) : b ^ a >>> (b & 0x1F),
                    character & 0x1F) - (c >> (a & 0x1F));
            
            // c is updated from b and its own previous value, so the character reaches c only
            // through b.
            c ^= ((seed | c) ^ c & 0x181) - (b - c);
            
            int rotated = Integer.rotateRight(b, b & 0x1F);
            a = rotated ^ seed * rotated + (Integer.reverseBytes(b) ^ rotated)
                    ^ (Integer.highestOneBit(c) ^ c);
            
            // The post-decrement makes this body run exactly once, with iterations already 0
            // inside: 1 > 0 passes and leaves 0, then 0 > 0 stops. The else arm therefore XORs c
            // into a.
            for (int iterations = 1; iterations-- > 0;) {
                // a * a wraps on overflow and the test is a signed comparison, so the branch is
                // not a magnitude check on a.
                if (a * a < b) {
                    b = ((c | character) ^ c & 0x26d) - c * c;
                } else {
                    a ^= c ^ iterations;
                }
            }
            
            // Six bits from the mixed state plus 32 give a code from 32 to 95, i.e. space through
            // underscore; a masked value of 0 yields ' ' and 63 yields '_'. One character is
            // emitted per input character read, so the output length equals limit.
            output.append((char) (((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x3F) + 32));
        }
        
        return output.toString();
    }

    /**
     * Mixes each value, then selection-sorts the mixed values.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        // State restarts from seed on each call, so equal arguments produce equal arrays.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db96fd, c = 685479677;
        // A null array gives length 0 and an empty result; only the first 32 elements are mixed.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] workingArray = new int[length];
        
        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            // Two rounds fold b into a and rotate c by seed's low five bits; if those bits are 0
            // the XOR with an unrotated copy sets c to 0.
            for (int iterations = 0; iterations < 2; iterations++) {
                a += (Integer.lowestOneBit(c) ^ b) + ((c | b) ^ c & 0xa8);
                c ^= Integer.rotateRight(c, seed & 0x1F);
            }
            
            // This is the first point where the element enters the state; the previous element's
            // influence arrives through a, b and c.
            int d = c + (a - current);
            
            c = ((d ^ (d + current) * 279) + b) * 449 ^ Integer.rotateRight(b, current & 0x1F);
            
            int shift = b & 0x1F;
            // The rotation changes c unless the shift is 0 or c's bit pattern repeats with that
            // period, as 0 and -1 do; those cases take the else arm.
            if (Integer.rotateLeft(c, shift) != c) {
                c -= a & 0x2cc ^ (a | b);
                a = c >> shift;
            } else {
                b -= Integer.rotateRight(a, c & 0x1F);
            }
            
            // The stored value is the mixed value, not the input, so the returned array holds
            // sorted mixed values and original elements cannot be read back from it.
            workingArray[i] = Integer.rotateLeft(c, 17) + b ^ a;
        }
        
        // Selection sort over at most 32 mixed values: each outer pass scans the unsorted tail for
        // the smallest value (largest when descending) and swaps it into slot outer. For [5, 1, 3]
        // ascending, pass 0 swaps 1 forward giving [1, 5, 3], and pass 1 swaps 3 forward giving
        // [1, 3, 5].
        for (int outer = 0; outer < length; outer++) {
            int currentIndex = outer;
            for (int inner = outer + 1; inner < length; inner++) {
                boolean shouldSwap = descending ? 
                    workingArray[inner] > workingArray[currentIndex] : 
                    workingArray[inner] < workingArray[currentIndex];
                // The strict comparison keeps the first of several equal candidates, but the
                // long-distance swap can still reorder equal values, so this sort is not stable.
                if (shouldSwap) currentIndex = inner;
            }
            int temp = workingArray[outer];
            workingArray[outer] = workingArray[currentIndex];
            workingArray[currentIndex] = temp;
        }
        
        return workingArray;
    }

    /**
     * Copies the map, appending a prefix and a hex checksum to every key.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        Integer.reverse(a);
        // A LinkedHashMap keeps the result in the source map's entry iteration order.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        
        // A null map yields an empty, non-null map.
        if (map == null) return result;
        if (prefix == null) prefix = "";
        
        // a and c are not reset per entry, so each checksum depends on every entry iterated before
        // it; the same key in another position or another map gets a different suffix.
        int c = 685480180;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // appears in the new key.
            String rawKey = String.valueOf(entry.getKey());
            int keyHash = rawKey.hashCode();
            
            // d joins the running state a to the key's String.hashCode, which is the only way the
            // key's text affects the checksum.
            int d = a + keyHash;
            
            // Three rounds feed d into a and c; c is not reset per entry, so this carries earlier
            // entries forward.
            for (int iterations = 0; iterations < 3; iterations++) {
                a = a - d ^ (Integer.reverseBytes(c) ^ c);
                c -= d + a;
            }
            
            c ^= Integer.rotateLeft(c, c & 0x1F);
            a ^= (Integer.lowestOneBit(keyHash) ^ a) + (a + a) * 97;
            
            // The comparison is signed and uses wrapped arithmetic, so which arm runs is not a
            // size check on the operands.
            if (c - a <= d) {
                d -= c * a;
            } else {
                c ^= (d | c) ^ d & 0x1f3;
            }
            
            int checksum = Integer.rotateLeft(c, 18) + d ^ a;
            
            // toHexString prints the checksum as unsigned lowercase hex without leading zeros, so
            // -1 becomes "ffffffff" and 255 becomes "ff". If two entries end with the same new
            // key, the later put replaces the earlier value and the result has fewer entries;
            // values pass through String.valueOf, so null becomes "null".
            result.put(prefix + rawKey + Integer.toHexString(checksum), String.valueOf(entry.getValue()));
        }
        
        return result;
    }

    /**
     * Split string using bit-pattern token boundaries
     */
    public String[] splitTokens(String input) {
        // The fresh state ties the token boundaries to the seed: the same input with the same seed
        // always splits the same way.
        int a = seed, b = Integer.reverse(a) ^ 0x28db9855, c = 685480021;
        
        if (input == null) input = "";
        // Only the first 64 characters are read, in forward order.
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder currentToken = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            char character = input.charAt(i);

            // c is updated only from itself and seed, so its sequence is the same for every input;
            // the characters influence the boundaries through a and b.
            c = (c & 0x21d ^ (c | c)) + ((seed | c) ^ c & 0xcf);
            
            // Here the character joins the state, through the final subtraction.
            a = a + a - c * b - (b - character);
            
            // This arm runs only when a equals the lowest set bit of the character XOR b;
            // otherwise a absorbs b and c.
            if ((Integer.lowestOneBit(character) ^ b) == a) {
                int seedNow = seed;
                int d = b ^ (Integer.highestOneBit(seedNow) ^ b ^ b >>> (seedNow & 0x1F));
                b = d - (a + d + (d ^ a));
            } else {
                a -= ((b | a) ^ b & 0x79) - (a ^ c);
            }
            
            // The character is appended before the boundary test, so a token ends with the
            // character that triggered the split and no token is empty.
            currentToken.append(character);
            
            int splitValue = Integer.rotateLeft(c, 19) - b ^ a;
            // An even splitValue closes the current token. Concatenating all tokens rebuilds the
            // processed characters exactly, and an empty input gives an empty array.
            if ((splitValue & 1) == 0) {
                tokens.add(currentToken.toString());
                currentToken = new StringBuilder();
            }
        }
        
        // A final token that no even splitValue closed is still returned.
        if (currentToken.length() > 0) {
            tokens.add(currentToken.toString());
        }
        
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Process rows and columns of 2D array with conditional branching
     */
    public long hashRows(int[][] matrix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db97a9, c = 685479849;
        // A null matrix gives zero rows and the result comes from the initial state alone; at most
        // 16 rows and 16 columns per row are mixed.
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        
        for (int row = 0; row < rowCount; row++) {
            // Null rows are skipped without touching the state, so they hash the same as empty
            // rows or as no row at all.
            if (matrix[row] == null) continue;
            
            int colCount = Math.min(matrix[row].length, 16);
            for (int col = 0; col < colCount; col++) {
                int value = matrix[row][col];
                
                // newB holds the next b so that the c update below can use both the old b terms
                // and the new one.
                int newB = b + (a - value ^ Integer.rotateLeft(c, value & 0x1F));
                // Integer.bitCount(value) brings the element's population count, 0 to 32, into c
                // alongside newB.
                c -= ((seed | a) ^ a & 0x2bb) - (Integer.bitCount(value) ^ newB);
                int seedNow = seed;
                b = newB + value + (c >> (seedNow & 0x1F));
                
                int shift = a & 0x1F;
                // Two bits of c, taken after an arithmetic shift by a's low five bits, pick one of
                // the four updates, so the path varies per element.
                switch (c >> shift & 3) {
                    case 0:
                        b = b * c ^ Integer.rotateRight(a, shift);
                        break;
                    case 1:
                        a += (value + b) * 997;
                        break;
                    case 2:
                        b = Integer.rotateLeft(b, b & 0x1F);
                        break;
                    default:
                        // Reached when the selector is 3.
                        b ^= (c >>> shift) - (seedNow ^ c);
                }
            }
        }
        
        // The high 32 bits come from rotateLeft(c, 13) ^ a ^ b and the low 32 bits from c. The
        // mask stops sign extension: with c = -1 the low term is 0x00000000FFFFFFFF, whereas an
        // unmasked -1 would also flip every high bit. The other long-returning methods use this
        // same layout with their own rotation.
        return (long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * XOR-based avalanche with conditional mixing
     */
    public int mixPair(int x, int y) {
        int bits = Integer.bitCount(y ^ x ^ seed) ^ 0x28db9866;
        int mask = bits - bits ^ 0x51b730cc;
        // x reaches mixed only through the shift count x & 0x1F, so x values that agree in their
        // low five bits give the same mixed.
        int mixed = 685480038 + mask + (685480038 >>> (mask & 0x1F))
                ^ (Integer.lowestOneBit(685480038) ^ mask) + (mask << (x & 0x1F));
        // The first arm runs only when mixed equals Integer.reverseBytes(685480038) ^ 685480038;
        // otherwise mixed is used unchanged.
        int result = (Integer.reverseBytes(685480038) ^ mixed) == 685480038
                ? (mixed ^ 685480038 * mixed - 113424220) + (x * mask ^ 685480038 - x) : mixed;
        
        // Additive operators bind tighter than XOR here, so this is (rotateLeft(685480038, 25) +
        // result) ^ mask.
        return Integer.rotateLeft(685480038, 25) + result ^ mask;
    }

    /**
     * Bit-pattern token splitting, reading the input from the end
     */
    public List<String> splitList(String input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db997a, c = 685480314;
        
        if (input == null) input = "";
        // Only the first 64 characters are used; the loop below reads them from index limit - 1
        // down to 0.
        int limit = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            // Because characters are read backwards and appended in that order, each segment's
            // text is reversed: for "abc" the segments join to "cba".
            char character = input.charAt(limit - 1 - i);
            
            // A fresh two-slot array per character holds two derived terms that the loop below
            // subtracts from b in turn.
            int[] temps = new int[2];
            int seedNow = seed;
            // d depends only on c and seed, not on the character.
            int d = c - ((c ^ c) + (c + seedNow) * 977);
            temps[0] = seedNow * d;
            temps[1] = (a + a) * 883;
            
            for (int t = 0; t < 2; t++) {
                b -= (temps[t] | d) ^ d & 0x15a;
            }
            
            int e = (d | b) ^ b & 0x242;
            // The signed comparison is between b and b with the character's bits merged in and
            // bits 0x25f adjusted, so the character decides the arm.
            if (((b | character) ^ b & 0x25f) < b) {
                a = (a ^ (Integer.bitCount(e) ^ a) + (b - a)) - (e - e);
            } else {
                e ^= Integer.reverse(a) ^ a;
            }
            
            // c is rebuilt from e, a and b, so it carries the character's influence into the
            // boundary test.
            c = e + (((b | a) ^ b & 0x7c) - Integer.rotateLeft(a, seed & 0x1F));
            
            buffer.append(character);
            
            int boundary = Integer.rotateLeft(c, 1) ^ a ^ b;
            // Bit 1 of boundary, not bit 0, decides the split; a boundary of 4 (binary 100)
            // splits, 2 (binary 10) does not.
            if ((boundary & 0x2) == 0) {
                segments.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        
        // Trailing characters after the last boundary still form a final segment.
        if (buffer.length() > 0) {
            segments.add(buffer.toString());
        }
        
        // Returned as a new ArrayList owned by the caller.
        return segments;
    }

    /**
     * Bit-pattern token splitting returning an array
     */
    public String[] splitArray(String input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db9811, c = 685479953;
        
        if (input == null) input = "";
        // Only the first 64 characters are read, in forward order.
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            char character = input.charAt(i);
            // Subtraction binds tighter than XOR: d is b ^ (rotateRight(b, b & 0x1F) - (a -
            // character)).
            int d = b ^ Integer.rotateRight(b, b & 0x1F) - (a - character);
            
            // Two rounds fold a into d and d into c; the left shift by seed's low five bits drops
            // d's top bits.
            for (int t = 0; t < 2; t++) {
                d ^= Integer.rotateRight(a, c & 0x1F);
                c += (d << (seed & 0x1F)) + c * a;
            }
            
            int seedNow = seed;
            // An arithmetic shift, so a keeps c's sign and is 0 or -1 when c is small relative to
            // the shift.
            a = c >> (seedNow & 0x1F);
            b = d + a * a;
            
            // The first arm runs only when b equals a ^ seed; otherwise a is replaced by -a (a -
            // 2a).
            if ((a ^ seedNow) == b) {
                int e = b - (seedNow + b) * 27;
                b = e - (e + e + e * a);
            } else {
                a -= a + a;
            }
            
            // The character enters c again here, after the branch.
            c += (c ^ a) - ((a | character) ^ a & 0x1d9);
            
            buffer.append(character);
            int splitValue = Integer.rotateLeft(c, 4) - b ^ a;
            // The mask 0x5 tests bits 0 and 2 together: a split happens only when both are clear,
            // so a splitValue of 8 (binary 1000) splits while 4 (binary 100) does not.
            if ((splitValue & 0x5) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        
        // Remaining characters become a final token; an empty input yields an empty array.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds a long array into a 64-bit hash
     */
    public long hashLongs(long[] input) {
        // b starts from seed's population count, 0 to 32, XORed with a constant.
        int a = seed, b = Integer.bitCount(a) ^ 0x28db985a, c = 685480026;
        // A null array gives an empty loop and a hash of the initial state; only the first 32
        // elements are read, in order.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        
        for (int i = 0; i < limit; i++) {
            long value = input[i];
            // Folds 64 bits to 32 by XORing the halves: 0x0000000100000002L becomes 1 ^ 2 = 3.
            // Longs whose halves XOR to the same int fold to the same value.
            int upperLower = (int) (value ^ value >>> 32);
            
            // The selector is two bits of b after rotating b by its own low five bits; it is
            // computed before the element is used, so the element only affects later selections.
            switch (Integer.rotateRight(b, b & 0x1F) & 3) {
                case 0:
                    b = Integer.reverseBytes(b) ^ a;
                    break;
                case 1:
                    a -= ((b | c) ^ b & 0x14f) - (c + b);
                    break;
                case 2:
                    c -= seed ^ b;
                    break;
                default:
                    a ^= b - c;
                    break;
            }
            // The element's folded value enters through the term ((c | upperLower) ^ c & 0x88).
            int d = c - (((b | a) ^ a & 0x48) + ((c | upperLower) ^ c & 0x88));
            
            c = d ^ a + a + (Integer.reverse(d) ^ a);
            
            // An arithmetic shift by the element's low five bits, so b keeps c's sign and shrinks
            // as the shift grows.
            b = c >> (upperLower & 0x1F);
        }
        
        // Packed like hashRows: high half rotateLeft(c, 25) + b ^ a, low half c without sign
        // extension.
        return (long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Splits a string into chunks at bit-pattern boundaries
     */
    public List<String> chunkList(String input) {
        int a = seed, b = Integer.bitCount(a) ^ 0x28db98e9, c = 685480169;
        
        if (input == null) input = "";
        
        // Only the first 64 characters are read, in forward order.
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder workBuffer = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            char character = input.charAt(i);
            int seedNow = seed;
            // d is derived from c, a and seed; the character first enters in the selected branch
            // or in the lines after it.
            int d = c + ((c ^ a) - (a ^ seedNow));
            
            switch (b * b & 3) {
                case 0:
                    d = b << (d & 0x1F);
                    break;
                case 1:
                    d -= b + character;
                    break;
                case 2:
                    d -= Integer.highestOneBit(a) ^ d;
                    break;
                default:
                    a += b >> (seedNow & 0x1F) ^ b - a;
                    break;
            }
            
            // checksumTemp mixes d and a and feeds both c and a below.
            int checksumTemp = (d + a) * 291 + (a - d);
            
            c = d ^ ((d | checksumTemp) ^ d & 0x2b9) + (Integer.lowestOneBit(checksumTemp) ^ d);
            
            // Additive and multiplicative operators bind before XOR: a = (c - character + seed *
            // b) ^ checksumTemp.
            a = c - character + seed * b ^ checksumTemp;
            
            // b takes the character a second time, through a ^ character.
            b += a + c + (a ^ character);
            
            workBuffer.append(character);
            
            // The low bit of the mixed word decides the split: 0 closes the chunk ending at this
            // character.
            int splitBit = (Integer.rotateLeft(c, 7) - b ^ a) & 1;
            if (splitBit == 0) {
                chunks.add(workBuffer.toString());
                workBuffer = new StringBuilder();
            }
        }
        
        // The trailing partial chunk is kept; no chunk is empty.
        if (workBuffer.length() > 0) {
            chunks.add(workBuffer.toString());
        }
        
        return chunks;
    }

    /**
     * Mixes each value, then insertion-sorts the mixed values.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db9a1b, c = 685480475;
        // A null array gives an empty result; only the first 32 elements are mixed.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // A signed comparison on wrapped arithmetic: the element decides whether a is rebuilt
            // from it or c is adjusted.
            if (b - value <= value) {
                int diff = a - value;
                a = diff - ((Integer.bitCount(value) ^ diff) + ((diff | b) ^ diff & 0x48));
            } else {
                c ^= (a ^ a) - ((a | a) ^ a & 0x7c);
            }
            
            // An unsigned shift by c's low five bits, so d is non-negative unless that shift is 0.
            int d = c >>> (c & 0x1F);
            
            for (int iterations = 0; iterations < 2; iterations++) {
                a = Integer.bitCount(d) ^ b;
            }
            
            // c is rebuilt from d and b; the element enters the state again only in the two lines
            // after this.
            c = d + (d * d + (b + d) * 467);
            a += Integer.rotateLeft(a, value & 0x1F) ^ ((c | c) ^ c & 0x309);
            b = (b + b) * 519 - (b ^ value) - (Integer.bitCount(a) ^ a);
            
            // The mixed value is stored, so the sort below orders mixed values, not the inputs.
            result[i] = Integer.rotateLeft(c, 20) ^ a ^ b;
        }
        
        // Insertion sort: each key moves left past larger values (smaller when descending). For
        // [3, 1, 2] ascending, key 1 shifts 3 right giving [1, 3, 2], then key 2 shifts 3 right
        // giving [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal mixed values keep their
            // relative order.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        
        return result;
    }

    /**
     * Copies the map, appending a prefix and a hex checksum to every key.
     */
    public Map<String, String> mixMapValues(Map<String, String> map, String prefix) {
        // State restarts from seed each call, but a and c then carry from entry to entry.
        int a = seed, b = Integer.bitCount(a) ^ 0x28db988a, c = 685480074;
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        
        // A null map yields an empty map; a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Despite its name, value holds the entry's key as a string ("null" for a null key);
            // the new key is built from it, and the entry's value is copied as String.valueOf.
            String value = String.valueOf(entry.getKey());
            int valueHash = value.hashCode();
            
            // c doubles and adds the key hash, so it accumulates every earlier key in iteration
            // order.
            c += c + valueHash;
            
            int d = a + ((Integer.bitCount(seed) ^ a) + Integer.rotateLeft(a, c & 0x1F));
            
            a = d ^ (c >> (seed & 0x1F) ^ (d + c) * 509);
            
            // A signed test on wrapped arithmetic; the first arm replaces a with b shifted right
            // by the key hash's low five bits.
            if (a + c < 23) {
                a = b >>> (valueHash & 0x1F);
            } else {
                c += c + c ^ (a ^ 1);
            }

            int checksumTemp = Integer.rotateLeft(c, 17) - b ^ a;
            
            // Hex suffix as in mixMapKeys; colliding new keys keep the later value.
            result.put(prefix + value + Integer.toHexString(checksumTemp), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Finds the last index of an integer in an array that matches a key after mixing
     */
    public int indexOfMixed(int[] input, int key) {
        // The key is folded into a, so the mixing sequence and checksums differ per key as well as
        // per seed.
        int a = seed ^ key, b = Integer.bitCount(a) ^ 0x28db9759, c = 685479769;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        
        // Stays -1 when nothing matches, including for null or empty input.
        int resultIndex = -1;
        
        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            c ^= (b | c) ^ b & 0x3a;
            
            int rotated = Integer.rotateRight(a, current & 0x1f);
            int shift = b & 0x1F;
            a = rotated + (rotated >> shift);
            
            // A signed comparison between a mix of a and seed and b selects how c or a is updated.
            if (((seed | a) ^ a & 0x2eb) >= b) {
                int d = c << shift;
                c = d ^ ((b + b) * 727 ^ (d + d) * 559);
            } else {
                a += (b ^ Integer.bitCount(b)) + (a >> (c & 0x1f));
            }
            
            b = (a >> (seed & 0x1F)) - (c ^ a);
            
            // The post-decrement runs the body three times with t equal to 2, 1 and 0.
            for (int t = 3; t-- > 0;) {
                int d = c + (Integer.lowestOneBit(b) ^ b);
                c = d ^ d + b - (a - t);
            }
            
            // The element has entered through a (rotation count) and through the branch and loops,
            // so this checksum reflects all elements so far.
            int checksum = Integer.rotateLeft(c, 25) - b ^ a;
            
            // There is no break, so scanning continues and the last matching index wins.
            if (checksum == key) {
                resultIndex = i;
            }
        }
        
        return resultIndex;
    }

    /**
     * Accumulative prefix XOR with diffusion, returns long[] of prefix values
     */
    public long[] prefixHashes(int[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db98bb, c = 685480123;
        // A null array gives an empty result; only the first 32 elements are used.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        
        // Accumulator for the running XOR of each step's packed value.
        long prefix = 0L;
        
        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            int shift = b & 0x1F;
            a -= Integer.rotateRight(a, shift);
            // Three rounds with the same shift taken from b before the loop; t only counts.
            for (int t = 3; t > 0; t--) {
                int seedNow = seed;
                a -= b - seedNow + (c << (seedNow & 0x1F));
                c ^= seedNow * c ^ Integer.rotateRight(c, shift);
            }
            
            int d = c + (a + a) * 519;
            
            // Runs once with iterations equal to 0 inside the body, because the post-decrement
            // takes 1 to 0.
            for (int iterations = 1; iterations-- > 0;) {
                a -= (b ^ d) + (a >> (seed & 0x1F));
                b += (d + iterations) * 319;
            }
  
            // Algebraically b becomes a - current - seed, so here the element enters b directly.
            b -= seed + b - (a - current);
            c = d - Integer.rotateRight(a, current & 0x1F);
            
            // XORs in a value packed like hashRows (high half rotateLeft(c, 10) ^ a ^ b, low half
            // c). result[i] is the XOR of packed values 0 through i, so result[i] ^ result[i - 1]
            // gives step i's packed value.
            prefix ^= (long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            
            result[i] = prefix;
        }
        
        return result;
    }

    /**
     * Mixes each value of an int array into a new array.
     */
    public int[] mixInts(int[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db9910, c = 685480208;
        // A null array gives an empty result; only the first 32 elements are mixed, in order.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int current = input[i];
            Integer.lowestOneBit(c);

            // Two rounds add seed * b to a twice, i.e. 2 * seed * b with wraparound.
            for (int t = 0; t < 2; t++) {
                a += seed * b;
            }

            b = (b + c) * 467;
            // The element enters through c, as c ^ (c + current).
            c ^= c + current;

            int d = a & 0x1dd ^ (seed | a);
            // d is shifted right unsigned by the element's low five bits, so those bits also set
            // how much of d survives.
            a = d ^ (d >>> (current & 0x1F)) + (d - d);
            
            // Output is (rotateLeft(c, 11) + b) ^ a, one value per element in input order.
            result[i] = Integer.rotateLeft(c, 11) + b ^ a;
        }

        return result;
    }

    /**
     * Mixes each value of an int array into a new array.
     */
    public int[] mixArray(int[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db99aa, c = 685480362;
        // A null array gives an empty result; only the first 32 elements are mixed, in order.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            // Additive operators bind tighter than XOR: c ^= (a - c) ^ (a + c).
            c ^= a - c ^ a + c;
            
            a ^= (a + a) * 773;
            
            // Two rounds with step 2 then 1; each adds the element's population count to c and
            // rebuilds a from step and b shifted by c's low five bits.
            for (int step = 2; step > 0; step--) {
                c += Integer.bitCount(current) ^ c;
                a = (a ^ step) + (b << (c & 0x1F));
            }
            
            // b takes in a each element, but the element's own bits reach it only through a.
            b = (b + ((a | a) ^ a & 0x18c) + a) * 47;
            
            result[i] = Integer.rotateLeft(c, 12) ^ a ^ b;
        }

        return result;
    }

    /**
     * Returns hash code as int32 for a string
     */
    public int hashString(String input, int key) {
        // Folding the key into a makes the hash keyed: the same string under different keys gives
        // different results.
        int a = key ^ seed, b = 
                Integer.bitCount(a) ^ 0x28db979f, c = 685479839;
        
        if (input == null) input = "";
        
        // Only the first 64 characters are hashed, in forward order.
        int maxLength = Math.min(input.length(), 64);
        
        for (int i = 0; i < maxLength; i++) {
            char character = input.charAt(i);
            
            // d is 2b + c with wraparound.
            int d = b + (c + b);
            int shift = character & 0x1F;
            int e;
            // The rotation count comes from the character's low five bits, and the signed
            // comparison with d chooses the formula for e.
            if (Integer.rotateLeft(c, shift) <= d) {
                e = (d ^ (a * d ^ (d + character) * 529)) + (a >> (seed & 0x1F));
            } else {
                e = c ^ character ^ a >> shift;
            }
            
            c = (c ^ (c - e ^ a - seed)) - (e ^ e);
            int f = e + a;
            a = c - a;
            b = f + a;
            
            // c is not changed inside this loop, so all four passes take the same arm: the first
            // sets b to the same value each time, the second adds the same amount four times.
            for (int j = 0; j < 4; j++) {
                if (c * c >= c) {
                    b = seed * c + (a + character);
                } else {
                    int seedNow = seed;
                    b += (c ^ seedNow) - (Integer.reverseBytes(seedNow) ^ c);
                }
            }
        }
        
        // Result is (rotateLeft(c, 6) - b) ^ a.
        return Integer.rotateLeft(c, 6) - b ^ a;
    }

    /**
     * Produces up to 64 long hashes derived from the key.
     */
    public List<Long> keyedLongs(int key) {
        // The key seeds a and also sets how many values are produced below.
        int a = seed ^ key, b = Integer.bitCount(a) ^ 0x28db9823, c = 685479971;
        List<Long> hashes = new ArrayList<>();

        // Clamps the count to 0..64: key 0 or negative gives an empty list, 10 gives 10 values and
        // 1000 gives 64.
        int maxLength = Math.min(64, Math.max(0, key));

        for (int i = 0; i < maxLength; i++) {
            // Since (a | a) ^ (a & 0x245) equals a ^ (a & 0x245), the first arm runs whenever a
            // has any bit of 0x245 set.
            if (((a | a) ^ a & 0x245) != a) {
                int seedNow = seed;
                int partial = c ^ c + seedNow;
                c = partial + ((Integer.lowestOneBit(seedNow) ^ a) + partial * b);
            } else {
                a ^= Integer.rotateRight(b, seed & 0x1F);
            }

            // mixed combines c, b and a and then drives the updates of a, b and c in order.
            int mixed = c + ((c >>> (b & 0x1F)) - (Integer.reverseBytes(b) ^ a));
            a += (mixed + mixed) * 179;
            int temp = b - (Integer.bitCount(mixed) ^ mixed);
            b = temp ^ (mixed * mixed ^ ((temp | mixed) ^ temp & 0xa9));
            c = mixed - Integer.rotateLeft(a, b & 0x1F);

            // Two passes with t equal to 1 then 0; the test compares a rotated by t against t.
            for (int t = 2; t-- > 0;) {
                if (Integer.rotateRight(a, t & 0x1F) >= t) {
                    c = c + a + seed * b;
                } else {
                    b += b + a;
                }
            }

            // Packed like hashRows, with rotateLeft(c, 19) ^ a ^ b as the high half.
            long value = (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;

            hashes.add(value);
        }
        return hashes;
    }

    /**
     * Returns the last index whose mixed value matches the key
     */
    public int findIndex(int[] input, int key) {
        // The key seeds a, so the checksum sequence depends on the key as well as the seed.
        int a = seed ^ key, b = Integer.reverse(a) ^ 0x28db9a1b, c = 685480475;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        
        int resultIndex = -1;
        
        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            int seedNow = seed;
            int d = b + a * seedNow;
            int e = a - Integer.rotateLeft(a, seedNow & 0x1F);
            Integer.rotateLeft(d, c & 0x1F);
            
            // d and c do not change in the loop, so e gains the same term twice.
            for (int iterations = 0; iterations < 2; iterations++) {
                e += (d | c) ^ d & 0x2d1;
            }
            
            b = d - (e - d);
            
            // Here the element enters the state, byte-reversed and XORed with e.
            c = (b + b) * 563 ^ (Integer.reverseBytes(current) ^ e);
            
            // (e ^ b) == e holds exactly when b is 0.
            if ((e ^ b) == e) {
                b += b ^ b;
                e += (e + c) * 251 - c * b;
            } else {
                c -= (b + e) * 377 ^ (Integer.bitCount(b) ^ e);
            }
    
            a = e - Integer.rotateLeft(e, c & 0x1F);
            
            // Checksum is (rotateLeft(c, 25) + b) ^ a, compared with key below.
            int checksum = Integer.rotateLeft(c, 25) + b ^ a;
            
            // No break: the last matching index is returned, or -1 if none matched.
            if (checksum == key) {
                resultIndex = i;
            }
        }
        
        return resultIndex;
    }

    /**
     * Groups integers into buckets using bitwise hash-derived modulo
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db9975, c = 685480309;
        // A null array gives no buckets; only the first 32 elements are used.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        
        for (int i = 0; i < length; i++) {
            // Elements are visited from index length - 1 down to 0, so bucket lists fill in
            // reverse input order.
            int current = input[length - 1 - i];
            
            int shift = b & 0x1F;
            a = b - (a ^ Integer.rotateRight(c, shift) ^ seed * b + c);
            
            // The element chooses the arm through a signed comparison of its byte-reversed value,
            // XORed with a, against a.
            if ((Integer.reverseBytes(current) ^ a) <= a) {
                a += Integer.rotateRight(a, current & 0x1F);
                b ^= current;
            } else {
                c += (c ^ current) + Integer.rotateRight(c, shift);
            }
            
            int d = b ^ (c * a ^ (Integer.reverse(seed) ^ a));
            
            c += (a >>> (c & 0x1F)) + a * a;
            
            int e = d + (seed ^ a);
            b = e - a * e;
            
            // Clearing the sign bit keeps % 12 in 0..11: -5 becomes 2147483643, which gives 3,
            // whereas -5 % 12 in Java is -5.
            int bucketIndex = ((Integer.rotateLeft(c, 31) + b ^ a) & 0x7FFFFFFF) % 12;
            
            // Lists are created on first use, so only non-empty buckets appear, keyed in order of
            // first use. The stored number is current ^ b, not the element itself.
            buckets.computeIfAbsent(bucketIndex, k -> new ArrayList<>())
                   .add(current ^ b);
        }
        
        return buckets;
    }

    /**
     * One-way branching and folding transformation returns int32
     */
    public int mixValue(int key) {
        int a = seed ^ key;
        Integer.reverseBytes(a);
        int b = a ^ a;
        int c = Integer.rotateRight(685480435, b & 0x1F) ^ 0x28db99f3;
        
        // b is a ^ a, which is 0, so this test reduces to key being zero or negative.
        if (b << (seed & 0x1F) >= key) {
            b += Integer.lowestOneBit(key) ^ b;
            a = a & 0x346 ^ (a | c);
        } else {
            c -= (Integer.reverse(key) ^ b) - (b + key);
        }
        
        // Additive operators bind before XOR: d = b ^ (b * key - (key ^ c)).
        int d = b ^ b * key - (key ^ c);
        int e = c - (d ^ d);
        
        // Additive operators bind before XOR, so this is (a - X) ^ (rotateLeft(e, 16) + d), where
        // X is e with bits 0x3b4 adjusted.
        return a - ((e | e) ^ e & 0x3b4) ^ Integer.rotateLeft(e, 16) + d;
    }

    /**
     * Returns a 64-bit result (long) computed from a pair of ints via a GCD-style loop.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x28db97dc;
        // Multiplication binds before XOR: c = 0x28db97dc ^ (685479900 * x).
        int c = 0x28db97dc ^ 685479900 * x;
        
        // Four rounds; a does not change here, so each round compares the bit count of b, XORed
        // with c, against a.
        for (int t = 4; t > 0; t--) {
            if ((Integer.bitCount(b) ^ c) == a) {
                b = Integer.lowestOneBit(c) ^ a;
            } else {
                c -= (b | a) ^ b & 0xe9;
            }
        }
        
        int d = a - ((c ^ a) + (c - seed));
        int e;
        int rounds = 4;
        // The do-while runs exactly four times; e keeps seed * b from the fourth round for use
        // below.
        do {
            e = seed * b;
            b += Integer.rotateRight(e, b & 0x1F);
        } while (--rounds > 0);
        
        int f = d - (d - d);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes first and second at least 1, so the Euclid loop below
        // terminates.
        long first = Math.abs((long) x) + (f & 0xFF) + 1L;
        long second = Math.abs((long) y) + (e & 0xFF) + 1L;
        
        // Euclid's algorithm: the pair rolls forward until the remainder is 0, and previous then
        // holds the gcd. For first 12 and second 18, the remainders run 12, 6, 0 and the gcd 6 is
        // returned XORed with the mixing term.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long, so when it is negative the high 32 bits
                // of the result are all ones.
                return previous ^ (f ^ Integer.rotateLeft(e, 26) ^ b);
            }
            second = previous % first;
        }
    }

    /**
     * Produces up to 64 long hashes derived from a single integer input.
     */
    public List<Long> derivedLongs(int key) {
        int a = seed ^ key;
        Integer.reverseBytes(a);

        List<Long> result = new ArrayList<>();

        // Clamps the count to 0..64 as in keyedLongs.
        int limit = Math.min(64, Math.max(0, key));
        int c = 685480289;

        for (int i = 0; i < limit; i++) {
            // reverseIndex counts down from limit - 1 to 0 and enters c below, so each position
            // gets a different value.
            int reverseIndex = limit - 1 - i;
            int d = (seed + a) * 251 - (a >> (a & 0x1F));
            int e = c * d + (a >>> (d & 0x1F));
            int f;
            // c - c is 0, so the first arm runs when e is zero or negative.
            if (c - c >= e) {
                f = e - (((c | e) ^ c & 0x159) + ((c | c) ^ c & 0x326));
                a -= (c + f) * 87;
            } else {
                f = e + (e - a);
            }
            Integer.rotateLeft(c, c & 0x1F);
            // Two rounds subtract f + a, less a mix of seed and c, from c.
            for (int t = 0; t < 2; t++) {
                c -= f + a - ((seed | c) ^ c & 0x1f9);
            }
            c += a - seed + (a - reverseIndex);

            // The high half combines f, a, seed and rotateLeft(c, 28); the low half is c unsigned.
            long hash = (long) ((Integer.lowestOneBit(a) ^ f) - (seed ^ a) ^ (Integer.rotateLeft(c, 28) ^ a))
                    << 32 ^ c & 0xFFFFFFFFL;

            result.add(hash);
        }
        
        return result; 
    }
 
    /**
     * Applies HashMixer3's mixing function and returns a hash.
     */
    public int mixWithHelper(int key) {
        // A new HashMixer3 per call; the key is replaced by its mixSingleInt result, so everything
        // below depends on that helper's output rather than the raw key.
        HashMixer3 hm = new HashMixer3();
        
        key = hm.mixSingleInt(key);

        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x28db9655;
        int c = 685479509 - (Integer.rotateLeft(a, 21) ^ 0x51b72caa);
        int d = Integer.reverseBytes(key) ^ a ^ a;

        // Four passes; the test does not involve b or d, so which arm runs depends only on c and
        // i.
        for (int i = 0; i < 4; i++) {
            if ((c + i) * 671 != 10) {
                b *= d;
            } else {
                d ^= b + d ^ b + c;
            }
        }
                  
        return d ^ Integer.rotateLeft((Integer.reverse(seed) ^ c) - ((d | c) ^ d & 0x2d2) ^ c, 29) - b;
    }

    /**
     * Produces up to 64 long hashes derived from the key.
     */
    public List<Long> sequenceLongs(int key) {
        int a = seed ^ key, b = Integer.reverseBytes(a) ^ 0x28db971b, c = 685479707;
        List<Long> list = new ArrayList<>();

        // Clamps the count to 0..64 as in keyedLongs.
        int limit = Math.min(64, Math.max(0, key));

        for (int i = 0; i < limit; i++) {  
            int d = a ^ (Integer.reverseBytes(c) ^ a);
            // The shift count is i & 0x1F and i runs to 63, so at i = 33 the shift is 1 again.
            c ^= (c << (i & 0x1F)) - ((b | d) ^ b & 0x2c6);
            int seedNow = seed;
            a = d - seedNow + (d ^ b);
            int product = a * i;
            // At i = 0 the product is 0 and 0 > 0 fails, so the first element always takes the
            // else arm.
            if (product > i) {
                b = a << (a & 0x1F);
            } else {
                a += product + a * b;
            }
           
            // The masked selector is 0 to 3, choosing one of the four numbered cases.
            switch (((a | i) ^ a & 0x1ee) & 3) {
                case 0:
                    b = a + a - (b - c);
                    break;
                case 1:
                    b = a - i ^ (a + i) * 55 ^ b;
                    break;
                case 2:
                    b += a - b ^ seedNow * b;
                    break;
                case 3:
                    c -= ((c | a) ^ c & 0x3a6) + b * c;
                    break;
                default:
                    a = (c ^ i) - Integer.rotateLeft(c, seedNow & 0x1F);
                    break;
            }

            // Packed like hashRows, with rotateLeft(c, 29) ^ a ^ b as the high half.
            long hash = (long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;

            list.add(hash);
        }

        return list;
    }

    /**
     * Emits one printable ASCII character per input character.
     */
    public String encodeString(String input) {
        int a = seed, c = 0x28db9989 ^ Integer.bitCount(a);

        if (input == null) input = "";
        
        // One character is emitted per loop pass, so the output length is min(input length, 64).
        int maxLength = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < maxLength; i++) {
            input.charAt(maxLength - 1 - i);

            int seedNow = seed;
            // d combines c, a and seed; a's arithmetic self-shift by its own low five bits feeds
            // in.
            int d = (c ^ seedNow) - ((a >> (a & 0x1F)) - (c ^ a));
            int e = a - (a >> (seedNow & 0x1F));
            int f = e * d ^ d;

            // Three passes; the arm is chosen by a signed test on (e + c) * 671 against e, and c
            // accumulates left ^ right each time.
            for (int j = 3; j > 0; j--) {
                int left;
                int right;
                if ((e + c) * 671 >= e) {
                    left = f | c;
                    right = f & 0x1d3;
                } else {
                    left = c * e;
                    right = Integer.rotateRight(c, c & 0x1F);
                }
                c += left ^ right;
            }

            a = e + (((c | c) ^ c & 0x365) - (e + c));

            // Four passes alternately rotate c into a and fold a back into c.
            for (int j = 0; j < 4; j++) {
                a ^= Integer.rotateLeft(c, f & 0x1F);
                c += (a | j) ^ a & 0x13d ^ (a + a) * 365;
            }

            // Maps six bits to codes 32..95, as in mixString.
            out.append((char) (((Integer.rotateLeft(f, 22) ^ a ^ c) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Scrambles int values using forward iteration and branching logic.
     */
    public int[] scrambleInts(int[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db986e, c = 685480046;
        // A null array gives an empty result; only the first 32 elements are mixed, in order.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            a += b * b;
            int d = c + ((b | b) ^ b & 0x69);
            // The element's low five bits become the shift used for a and for the rotation in case
            // 1.
            int shift = current & 0x1F;
            b += (a >> shift) - (current + b) * 991;
            
            switch ((b + b) * 957 & 3) {
                case 0:
                    d = d * b + (a + b) * 57;
                    break;
                case 1:
                    b += Integer.rotateLeft(d, shift) - (seed + d);
                    break;
                default:
                    a -= Integer.rotateRight(b, a & 0x1F) + (d + b);
                    break;
            }
            
            // A signed comparison of a rotated by b's low five bits against 28 picks how c is
            // rebuilt from d.
            if (Integer.rotateRight(a, b & 0x1F) < 28) {
                a ^= a - a;
                // c becomes -d, since d - (d + d) is -d.
                c = d - (d + d);
            } else {
                c = d ^ (seed + b) * 667;
            }
 
            // Output is (rotateLeft(c, 19) + b) ^ a.
            result[i] = Integer.rotateLeft(c, 19) + b ^ a;
        }

        return result;
    }

    /**
     * Produces one mixed int per element of the first 32, in input order, with state carried
     * between elements; null gives an empty array.
     */
    public int[] scrambleArray(int[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db97e1, c = 685479905;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int current = input[i];

            // Subtraction binds before XOR: d = a ^ ((Integer.reverse(b) ^ c) - b * c).
            int d = a ^ (Integer.reverse(b) ^ c) - b * c;
            b = (b | c) ^ c & 0x1d9;
            int seedNow = seed;
            // c += (b >>> (c & 0x1F)) ^ (b + seedNow), because addition binds before XOR.
            c += b >>> (c & 0x1F) ^ b + seedNow;
            
            // In the first arm the element enters through its lowest set bit only; otherwise it
            // does not enter the state at this point.
            if (b - seedNow != c) {
                a = Integer.lowestOneBit(current) ^ c;
                c += (a ^ a) + (c >>> (b & 0x1F));
            } else {
                a = d - (Integer.rotateRight(b, c & 0x1F) ^ seedNow + d);
            }
            
            for (int j = 3; j > 0; j--) {
                int shift = a & 0x1F;
                // a does not change in this loop, so the shift and the comparison are the same on
                // all three passes, though c changes each time.
                c ^= Integer.rotateLeft(b, shift) <= a ? b >>> shift : (seed + b) * 163 - (b ^ b);
            }

            result[i] = Integer.rotateLeft(c, 29) ^ a ^ b;
        }

        return result;
    }
    
    /**
     * Segments a string into parts based on an int-derived pattern,
     * processing each character from right to left.
     */
    public String[] splitSegments(String input) {
        int a = seed, b = Integer.bitCount(a) ^ 0x28db9649, c = 685479497;
        
        if (input == null) input = "";
        
        // Only the first 64 characters are used, read from index maxLength - 1 down to 0.
        int maxLength = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        
        for (int i = 0; i < maxLength; i++) {
            // Segments therefore hold characters in reverse input order, as in splitList.
            char ch = input.charAt(maxLength - 1 - i);
            
            if ((a + c) * 633 <= c) {
                Integer.rotateLeft(b, ch & 0x1F);
            } else {
                c = (c & 0x298 ^ (c | a)) - b;
            }
            
            int d = c << (ch & 0x1F);
            // d * ch equals d when d is 0, when ch has code 1, or when d * (ch - 1) wraps to 0;
            // only then does the else arm run.
            if (d * ch != d) {
                c += (a + c) * 661 ^ (a ^ ch);
                d = (seed + c) * 975 - (c + a);
            } else {
                c ^= Integer.reverse(c) ^ d;
            }
            
            b = d - (seed ^ a);
            int e = a ^ c << (b & 0x1F);
            a = e + (e ^ ch);
            
            current.append(ch);
            
            // Bit 1 of the mixed word decides the split, as in splitList.
            if (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x2) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        
        // Leftover characters form a last segment; an empty input yields an empty array.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Mixes each value, then insertion-sorts the mixed values.
     */
    public int[] sortIntsWithMix(int[] input, boolean descending) {
        int a = seed, b = Integer.bitCount(a) ^ 0x28db9677, c = 685479543;
        // A null array gives an empty result; only the first 32 elements are mixed.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            // d depends on a, b and c only; the element enters in cases 2 and default and in later
            // lines.
            int d = a ^ ((a | a) ^ a & 0x1d5) + ((c | b) ^ c & 0x1b7);
            
            switch ((Integer.reverse(b) ^ d) & 3) {
                case 0:
                    d ^= (Integer.bitCount(b) ^ b) - (Integer.reverse(c) ^ b);
                    break;
                case 1: {
                    int seedNow = seed;
                    d += (b ^ seedNow) + seedNow * d;
                    break;
                }
                case 2:
                    d ^= c ^ current ^ b >>> (b & 0x1F);
                    break;
                default:
                    // c set here is overwritten on the next line, where it only sets the rotation
                    // count through c & 0x1F.
                    c = ((seed | d) ^ d & 0x36f) + (b << (current & 0x1F));
                    break;
            }
            
            c = Integer.rotateLeft(d, c & 0x1F) - (b ^ d);
            // The element enters twice, merged into d and multiplied by b.
            int e = (d & 0x6c ^ (d | current)) + current * b;
            b = e * e + (e + b) * 47;
            a = Integer.highestOneBit(b) ^ b;
            
            // Three passes of a += b ^ a, with b fixed.
            for (int j = 0; j < 3; j++) {
                a += b ^ a;
            }
                       
            // Output is (rotateLeft(c, 5) + b) ^ a; the sort below orders these mixed values.
            result[i] = Integer.rotateLeft(c, 5) + b ^ a;
        }

        // Stable insertion sort, the same as insertionSortInts.
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;

            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            
            result[j + 1] = key;
        }
        
        return result;
    }

    /**
     * Applies bit transformation and hash-driven substitution.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int a = key ^ seed, b = Integer.reverseBytes(a) ^ 0x28db96d3;
        // A null array gives an empty result; only the first 32 bytes are mixed.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            // Bytes are sign-extended, so current is -128..127; (byte) 0xFF becomes -1.
            int current = (int) input[i];

            // Three passes fold a into b; a is fixed during them.
            for (int j = 0; j < 3; j++) {
                b -= a * b ^ Integer.rotateRight(a, a & 0x1F);
            }
            
            int d = b - (b + 685479635 + b * a);
            int e = a * d;
            
            // The first arm runs only when current equals Integer.reverse(685479635) ^ e.
            if ((Integer.reverse(685479635) ^ e) == current) {
                d = d ^ Integer.rotateRight(e, e & 0x1F) - d * e ^ seed;
            } else {
                e = ((e | e) ^ e & 0x1e6) - (685479635 - e);
            }

            // The element enters b as + current, after the branch.
            b = d + ((e ^ e) - (685479635 - current));
            a = (e + ((b ^ e) + (e - seed))) * 685479635;

            // The cast keeps only the low 8 bits, so 0x1FF becomes (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(685479635, 23) - b ^ a);
        }

        return result;
    }

    /**
     * Applies a mixing function to a 2D array of ints, reading each row from the end
     */
    public long hashMatrix(int[][] input) {
        int a = seed, b = Integer.bitCount(a) ^ 0x28db966e, c = 685479534;
        // A null matrix gives zero rows; at most 16 rows and 16 columns per row are used.
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the state.
            if (input[i] == null) continue;
            
            int cols = Math.min(input[i].length, 16);

            for (int j = 0; j < cols; j++) {
                // Reads each row's first cols elements right to left; for a 20-element row,
                // indices 15 down to 0 are read and 16 to 19 are ignored.
                int value = input[i][(cols - 1) - j];
                                
                int d = c - (b * c + (b - value));
                a += (seed | b) ^ b & 0x3ae ^ Integer.rotateLeft(b, b & 0x1F);
             
                int seedNow = seed;
                // The arm is chosen by a signed test on (b + seed) * 721 against b.
                if ((b + seedNow) * 721 <= b) {
                    a += ((a | d) ^ a & 0x326) + (seedNow + d);
                } else {
                    b = (seedNow + d) * 845 + (b & 0x2cf ^ (b | b));
                }
                int e = d ^ ((a | b) ^ a & 0x58);
                int f = e - (b ^ e);
                c = f ^ a * f + ((b | f) ^ b & 0x245);
            }
        }
        
        // Packed like hashRows, with (rotateLeft(c, 16) + b) ^ a as the high half.
        return (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Copies the map, appending a prefix and a hex checksum to every key.
     */
    public Map<String, String> mixMapEntries(Map<String, String> map, String prefix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db9924, c = 685480228;
        // A LinkedHashMap keeps source iteration order; a, b and c carry across entries.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        
        // A null map yields an empty map; a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();

            // Additive and multiplicative operators bind first: d = a ^ (c + b + b * seed).
            int d = a ^ c + b + b * seed;
            // The key hash's low five bits are reused as the rotation count here and in the f
            // update below.
            int shift = hashCode & 0x1F;
            a = d ^ (Integer.rotateRight(d, shift) ^ ((c | hashCode) ^ c & 0x2fb));
            int e = a - seed;
            int f = e - (e - a);

            // Runs once with t equal to 0 inside.
            for (int t = 1; t-- > 0;) {
                a += (a | hashCode) ^ a & 0x32;
                f = (f ^ c) - (c + t) * 301;
            }
          
            // The arm is chosen by comparing f rotated by a's low five bits against f, as signed
            // ints.
            if (Integer.rotateRight(f, a & 0x1F) < f) {
                f ^= Integer.rotateRight(f, shift) - (c + a);
            } else {
                c = f * a + (f - f) ^ c;
            }

            b = (Integer.lowestOneBit(f) ^ a ^ (Integer.reverse(c) ^ f)) + f;

            // The checksum is (rotateLeft(c, 23) + b) ^ a; colliding new keys keep the later
            // value.
            int checksum = Integer.rotateLeft(c, 23) + b ^ a;
            result.put(prefix + key + Integer.toHexString(checksum), String.valueOf(entry.getValue()));
        }
        
        return result;
    }

    /**
     * Computes key chains with conditional updates based on previous value comparison
     */
    public List<Long> chainLongs(int key) {
        int a = seed ^ key, b = Integer.reverse(a) ^ 0x28db9757, c = 685479767;
        List<Long> keyChain = new ArrayList<>();

        // Clamps the count to 0..64 as in keyedLongs.
        int maxIterations = Math.min(64, Math.max(0, key));

        for (int i = 0; i < maxIterations; i++) {
            // Two passes; with a non-zero shift, c >> shift equals c only when c is 0 or -1, so
            // the else arm runs for those values or when seed's low five bits are 0.
            for (int j = 2; j > 0; j--) {
                int seedNow = seed;
                if (c >> (seedNow & 0x1F) != c) {
                    a += ((seedNow | a) ^ a & 0x143) + (b ^ b);
                } else {
                    c ^= b;
                }
            }
            
            // c is rebuilt from b and a; the key has entered only through a's initial value.
            c = (b + b) * 59 - (c & 0x115 ^ (c | b)) * b - (b - a);
            
            // b becomes a rotated by seed's low five bits, 9 with the default seed.
            b = Integer.rotateRight(a, seed & 0x1F);
            
            // Packed like hashRows, with (rotateLeft(c, 13) - b) ^ a as the high half.
            long chainValue = (long) (Integer.rotateLeft(c, 13) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;

            keyChain.add(chainValue);
        }
        
        return keyChain;
    }

    /**
     * Copies the map, appending a prefix and a hex checksum to every key.
     */
    public Map<String, String> mixMapHashes(Map<String, String> map, String prefix) {
        int a = seed, b = Integer.bitCount(a) ^ 0x28db9863, c = 685480035;
        // A LinkedHashMap keeps source iteration order; a, b and c carry across entries.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        
        // A null map yields an empty map; a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();

            // Two passes with i equal to 1 then 0 inside; the test c * a > 30 is signed and wraps.
            for (int i = 2; i-- > 0;) {
                if (c * a > 30) {
                    c ^= (seed | c) ^ c & 0x180;
                } else {
                    c -= ((b | i) ^ b & 0x22) - (b - seed);
                }
            }
         
            // Two passes; the else arm rebuilds c from a and b, discarding the earlier c.
            for (int i = 0; i < 2; i++) {
                if (a + a == b) {
                    a -= Integer.rotateLeft(b, seed & 0x1F);
                } else {
                    c = (a >>> (seed & 0x1F)) - Integer.rotateRight(b, a & 0x1F);
                }
            }
           
            // The key's hash enters c here, as -(b - hashCode).
            c += (b + a) * 823 - (b - hashCode);
            
            int d = a + (a + c + Integer.rotateLeft(c, seed & 0x1F)) + (b & 0x338 ^ (b | c));
            int seedNow = seed;
            a = d - ((d | seedNow) ^ d & 0x379);
                 
            b = (Integer.reverse(seedNow) ^ a) + (Integer.lowestOneBit(seed) ^ c);
  
            // The hex suffix is rotateLeft(c, 20) ^ a ^ b; colliding new keys keep the later
            // value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 20) ^ a ^ b), 
                     String.valueOf(entry.getValue()));
        }
        
        return result;
    }

    /**
     * Mixes each value, then insertion-sorts the mixed values.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int a = seed, b = Integer.bitCount(a) ^ 0x28db9912, c = 685480210;
        // A null array gives an empty result; only the first 32 elements are mixed.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            int d = c - (b * c ^ b >>> (a & 0x1F));
            switch ((d + d) * 167 & 3) {
                case 0:
                    d += seed;
                    break;
                case 1:
                    a ^= Integer.rotateRight(b, seed & 0x1f);
                    break;
                default:
                    // The element's low five bits set the rotation of b that replaces d.
                    d = Integer.rotateRight(b, current & 0x1f);
                    break;
            }
            
            // The element enters a directly, together with b and d ^ b.
            a -= b + current + (d ^ b);
            
            int e = d ^ Integer.rotateLeft(a, a & 0x1F) + (Integer.lowestOneBit(b) ^ d);
            
            // Three passes feed e's self-shift into a and fold a ^ b back into e.
            for (int j = 3; j > 0; j--) {
                a -= (b + a) * 115 ^ e << (e & 0x1F);
                e ^= Integer.highestOneBit(e) ^ e ^ (a ^ b);
            }
           
            // The two XORs with e cancel, so c becomes current.
            c = e ^ (e ^ current);
            
            // Output is (rotateLeft(c, 4) - b) ^ a; the loop below is the same stable insertion
            // sort as insertionSortInts.
            result[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }
        
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;

            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;

    }

    /**
     * Finds the last index of an integer that matches a key after mixing.
     */
    public int indexOfMatch(int[] input, int key) {
        // Folding the key into a makes the sequence of b values depend on the key.
        int a = seed ^ key, b = Integer.reverse(a) ^ 0x28db96c9;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int resultIndex = -1;

        for (int i = 0; i < length; i++) {
            int current = input[i];

            b ^= seed + a - (b - a);
            // d, and from it a, depend only on the current element.
            int d = 685479625 + current;
            
            for (int iterations = 0; iterations < 2; iterations++) {
                // Two passes; seed ^ 0x28db96c9 is fixed per call.
                b ^= Integer.rotateLeft(b, b & 0x1F) + (seed ^ 0x28db96c9);
            }
            
            // a is rebuilt from this element alone, so the checksum pairs this element's a with
            // the b carried from earlier elements.
            a = d ^ Integer.rotateRight(d, current & 0x1F);
            
            int checksum = Integer.rotateLeft(685479625, 1) + b ^ a;
            
            // No break: the last matching index is returned, or -1.
            if (checksum == key) {
                resultIndex = i;
            }
        }

        return resultIndex;
    }
    
    /**
     * Applies a checksum transformation on a single int32 value.
     */
    public int mixCode(int key) {
        int c = 685480336;
        // b is seed ^ key's bit count, 0 to 32, XORed with a constant, so it takes at most 33
        // values.
        int b = Integer.bitCount(seed ^ key) ^ 0x28db9990;
        int d = Integer.reverseBytes(b) ^ 0x2ebb5e30;
        int e = 685480336 + b;
        int f = d - ((d << (b & 0x1F)) - e * 503);
        int branch = e & 3;
        if (branch != 0) {
            // branch 1 takes the rotate-and-multiply formula; branches 2 and 3 take
            // highestOneBit(f) ^ b; branch 0 changes f instead.
            c = branch != 1 ? Integer.highestOneBit(f) ^ b : Integer.rotateLeft(f, f & 0x1F) + (f + b) * 483;
        } else {
            f ^= 685480336 + key;
        }
        Integer.reverse(c);
        // The key enters again through its lowest set bit.
        int g = b - f + (Integer.lowestOneBit(key) ^ b);
        // Additive operators bind before XOR: ((f >> (key & 0x1F)) + (b - g)) ^ f ^ (rotateLeft(g,
        // 16) - b).
        return (f >> (key & 0x1F)) + (b - g) ^ f ^ Integer.rotateLeft(g, 16) - b;
    }
    
    /**
     * Returns the index of the last element among the first 32 whose running checksum equals key,
     * or -1; the key also seeds a, so the checksums differ per key.
     */
    public int findMatchIndex(int[] input, int key) {
        int a = seed ^ key, b = Integer.bitCount(a) ^ 0x28db9708, c = 685479688;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int resultIndex = -1;

        for (int i = 0; i < length; i++) {
            int current = input[i];
            
            int rotated = Integer.rotateLeft(b, b & 0x1F);
            int shift = current & 0x1F;
            // The element enters a twice: through the unsigned shift of b and through the added
            // term.
            a = ((a ^ (rotated ^ b >>> shift)) + c) * 687 ^ (b + (c + c) + current) * 353;
            b = Integer.rotateLeft(c, shift) ^ (current + c) * 901;
           
            for (int j = 3; j > 0; j--) {
                // Three passes; the first arm runs only when (c + c) * 721 wraps to exactly c.
                if ((c + c) * 721 == c) {
                    c ^= a - seed;
                } else {
                    a -= c ^ j;
                }
            }
            
            // Four passes rotate c by seed's low five bits and fold c into b.
            for (int j = 0; j < 4; j++) {
                c += Integer.rotateLeft(c, seed & 0x1F);
                b ^= Integer.rotateLeft(b, seed & 0x1F) - (c >> (b & 0x1F));
            }
       
            int checksum = Integer.rotateLeft(c, 26) ^ a ^ b;

            // No break: the last matching index wins.
            if (checksum == key) {
                resultIndex = i;
            }
        }

        return resultIndex;
    }

    /**
     * Counts weighted hits in 12 buckets over the first 64 characters, read backwards; the result
     * always has length 12 and is all zeros for null or empty input.
     */
    public int[] countCharBuckets(String input) {
        int a = seed, c = 0x28db97b5 ^ Integer.reverse(a);
        
        if (input == null) input = "";
        int maxLength = Math.min(input.length(), 64);
        
        int[] buckets = new int[12];
        
        for (int i = 0; i < maxLength; i++) {
            char ch = input.charAt(maxLength - 1 - i);
            
            // a becomes 1883 * a with wraparound, since a + 2 * 941 * a = 1883 * a.
            a += (a + a) * 941;
            
            int seedNow = seed;
            int d = c - (a + seedNow);
            // An arithmetic shift by the character's low five bits.
            int e = d >> (ch & 0x1F);
            
            // e ^ e is 0, so the first arm runs when a is negative.
            if ((e ^ e) > a) {
                a = a ^ ch ^ ((d | d) ^ d & 0xac);
                e -= e * d ^ (Integer.highestOneBit(seedNow) ^ e);
            } else {
                d -= seedNow * d;
            }
            
            c = d - (Integer.rotateLeft(e, d & 0x1F) + (d - a));
            
            // Masking the sign bit keeps the value non-negative, so % 12 below gives 0..11.
            int finalValue = (Integer.rotateLeft(e, 17) - c ^ a) & 0x7FFFFFFF;
   
            // Each character adds 1 to 4, by c's low two bits (c & 3 of 2 adds 3), so the bucket
            // total is between n and 4n for n characters.
            buckets[finalValue % 12] += (c & 0x03) + 1;
        }
       
        return buckets;
    }

    /**
     * Computes a seeded string hash using iterative mixing and conditional logic
     */
    public int hashStringSeeded(String input, int key) {
        // Folding the key into a makes the hash keyed, like hashString.
        int a = key ^ seed, b = Integer.reverseBytes(a) ^ 0x28db99ff, c = 685480447;
        
        if (input == null) input = "";
        
        // Only the first 64 characters are hashed, read from index maxLength - 1 down to 0.
        int maxLength = Math.min(input.length(), 64);
        
        for (int i = 0; i < maxLength; i++) {
            char character = input.charAt(maxLength - 1 - i);
            
            // Selectors 0 and 1 leave c unchanged; 2 replaces it, and 3 subtracts a mix of a and
            // seed.
            switch ((b ^ c) & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    c = a << (character & 0x1F);
                    break;
                default: {
                    int seedNow = seed;
                    c -= a ^ seedNow ^ (a + seedNow) * 139;
                    break;
                }
            }
            
            // Four passes with j equal to 3, 2, 1 and 0 inside.
            for (int j = 4; j-- > 0;) {
                // b ^ (bitCount(b) ^ b) equals bitCount(b), so after the first pass b is 0..32.
                b ^= Integer.bitCount(b) ^ b;
                c += Integer.rotateLeft(b, j & 0x1F) + (Integer.highestOneBit(b) ^ b);
            }
            
            a = b * c - (seed ^ c);
            // The char widens to int before the byte reversal, so its bits move to the top: 'A'
            // (0x41) becomes 0x41000000.
            c ^= (Integer.reverseBytes(character) ^ a) + 
                    (c + a);
        }
        
        // Result is rotateLeft(c, 14) ^ a ^ b.
        return Integer.rotateLeft(c, 14) ^ a ^ b;
    }
    
    /**
     * Splits a string based on masking and bitwise match results.
     */
    public List<String> splitOnMask(String input) {
        int a = seed, c = Integer.reverseBytes(a) ^ 0x28db9988; 
        
        if (input == null) input = "";
        
        // Only the first 64 characters are used, in forward order.
        int maxLength = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        
        for (int i = 0; i < maxLength; i++) {
            char character = input.charAt(i);
            // Addition binds before XOR: d = c + ((seed + 685480328) ^ (c * character)).
            int d = c + (seed + 685480328 ^ c * character);
            int e = Integer.reverseBytes(d) ^ 0x28db9988;
            int seedNow = seed;
            a ^= e + (685480328 + seedNow) * 57;
            // The arm is chosen by a signed test on (seed + d) * 827 against 24.
            int f = d
                    + ((seedNow + d) * 827 <= 24 ? (Integer.bitCount(d) ^ d) - (685480328 - a) : (685480328 + a) * 335);
            int g = f - (seed + f);
            // The character enters c again through g ^ character.
            c = g - (g ^ character);
            
            current.append(character);
            
            int segmentMask = Integer.rotateLeft(685480328, 14) - c ^ a;
            // A split needs bits 1 and 2 of the mask both clear.
            if ((segmentMask & 0x6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        
        // Trailing characters form a last segment; an empty input yields an empty list.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        
        return segments;
    }

    /**
     * Copies the map, appending a prefix and a hex checksum to every key.
     */
    public Map<String, String> mixMapTags(Map<String, String> map, String prefix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db98bd, c = 685480125;
        // A LinkedHashMap keeps source iteration order; a, b and c carry across entries.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        
        // A null map yields an empty map; a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();

            // Subtraction binds before XOR: d = a ^ ((b ^ c) - (c + b)).
            int d = a ^ (b ^ c) - (c + b);

            // The first arm runs only when seed * c equals the key's hash code.
            if (seed * c == hashCode) {
                b = c >> (b & 0x1F) ^ c * c;
                c ^= c ^ c;
            } else {
                c = d >>> (d & 0x1F);
            }
            
            // With additive operators first and c - c being 0, a becomes (2 * d + hashCode) ^ (c -
            // hashCode).
            a = d + (d + hashCode) ^ c - c ^ c - hashCode;
            
            // The checksum is (rotateLeft(c, 11) + b) ^ a; colliding new keys keep the later
            // value.
            int checksum = Integer.rotateLeft(c, 11) + b ^ a;
            result.put(prefix + key + Integer.toHexString(checksum), String.valueOf(entry.getValue()));
        }
        
        return result;
    }

    /**
     * Computes a layered mixing hash for a long[], reading it from the end.
     */
    public long hashLongArray(long[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db977a, c = 685479802;

        // A null array gives the initial-state hash; only the first 32 elements are used.
        int length = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            // Elements are read from index length - 1 down to 0; for 40 elements that is indices
            // 31 down to 0.
            long val = input[length - 1 - i];

            // The two c terms cancel, so c becomes a >> (a & 0x1F).
            c = c ^ c ^ a >> (a & 0x1F);

            // The element enters only as the rotation count, from the low five bits of its folded
            // halves.
            int d = b ^ Integer.rotateRight(b, (int) (val ^ val >>> 32) & 0x1F) - (a + c);
            parts[0] = (seed | d) ^ d & 0x3dc;
            parts[1] = c ^ d;
            parts[2] = d + d;

            // Each pass shifts d by a different part's low five bits and folds in d ^ c.
            for (int j = 0; j < 3; j++) {
                d = d >>> (parts[j] & 0x1F) ^ (d ^ c);
            }
            
            a += seed * a ^ (d + d) * 133;
            
            int e = d ^ Integer.rotateRight(d, a & 0x1F);
            b = e + a * e;
        }

        // Packed like hashRows, with rotateLeft(c, 4) ^ a ^ b as the high half.
        return (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Counts occurrences of keys made from each trimmed string plus a state-derived hex suffix;
     * over the first 32 elements the counts add up to the number of elements read.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x28db96c2, c = 685479618;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            // A null element hashes as 0 and contributes "" as its text.
            int bucket = (input[i] == null) ? 0 : input[i].hashCode();
            // Runs once with t equal to 0 inside.
            for (int t = 1; t-- > 0;) {
                if (a << (c & 0x1F) < b) {
                    c -= b - bucket - (c ^ a);
                } else {
                    c ^= (seed + a) * 33;
                }
            }

            b ^= Integer.reverseBytes(c) ^ c ^ (a ^ b);
            c = ((c | b) ^ c & 0x1e7) - Integer.rotateRight(c, bucket & 0x1F);
            int d = a - (b + c) * 737;
            Integer.rotateLeft(c, d & 0x1F);
            // Four passes of b ^= (b + b) * 967.
            for (int j = 0; j < 4; j++) {
                b ^= (b + b) * 967;
            }
            a = d + (d + b);

            // The suffix is 0..31 in hex, one or two characters ("1a" for 26), so equal strings
            // can land under different keys and different strings under one key.
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 0x1F);
            // getOrDefault starts a new key's count at 0 before adding 1.
            int count = result.getOrDefault(key, 0) + 1;
            result.put(key, count);
        }
        
        return result;
    }

    /**
     * Copies the map, prepending additional and appending a hex checksum to each key; values pass
     * through String.valueOf. a and c carry across entries.
     */
    public Map<String, String> mapEntries(Map<String, String> map, String additional) {
        int a = seed, c = 0x28db99bc ^ Integer.bitCount(a);

        LinkedHashMap<String, String> map1 = new LinkedHashMap<>();
        
        // A null map yields an empty map; a null additional is treated as "".
        if (map == null) return map1;
        if (additional == null) additional = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
        	
            String key = String.valueOf(entry.getKey());

            int keyHash = key.hashCode();
            
            // Runs once; the key hash enters a here.
            for (int t = 1; t-- > 0;) {
                int seedNow = seed;
                a += a - keyHash ^ ((c | seedNow) ^ c & 0x307) ^ a ^ (Integer.reverseBytes(seedNow) ^ c);
            }
            
            int temp = a + c;
            // 109 * temp - 879 * temp equals -770 * temp with wraparound, which is XORed into c.
            c ^= temp * 109 - temp * 879;

            // rotateLeft(c - c, 9) is 0, so the suffix is the hex of (-c) ^ a.
            String result = additional + key + Integer.toHexString(Integer.rotateLeft(c - c, 9) - c ^ a);

            // Colliding new keys keep the later value.
            map1.put(result, String.valueOf(entry.getValue()));
        }
        
        return map1;
    }

    /**
     * Produces one mixed int per element of the first 32, in input order; null gives an empty
     * array.
     */
    public int[] scrambleValues(int[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28db9988, c = 685480328;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            // The element enters c directly, as c - b + input[i].
            c -= b - input[i];
            b = b + Integer.rotateRight(a, a & 0x1F) + (c + c);
            // Two passes with step 2 then 1; the arm depends on seed's lowest set bit XOR b
            // compared with a.
            for (int step = 2; step > 0; step--) {
                if ((Integer.lowestOneBit(seed) ^ b) >= a) {
                    a -= Integer.rotateLeft(b, b & 0x1F);
                } else {
                    a += c ^ step;
                }
            }
            // Two passes; the first arm runs when a ^ b is at most 25 as a signed int.
            for (int t = 2; t > 0; t--) {
                if ((a ^ b) <= 25) {
                    a ^= Integer.rotateRight(a, c & 0x1F) + b * b;
                } else {
                    b -= c - a;
                }
            }
            // Output is rotateLeft(c, 19) ^ a ^ b.
            result[i] = Integer.rotateLeft(c, 19) ^ a ^ b;
        }
        return result;
    }

}
